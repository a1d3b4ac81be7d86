/*
 * Captures the serving cell from a TelephonyManager: the GSM or CDMA location fields, plus MCC and
 * MNC parsed from the operator string, with -1 marking any value not obtained. newInstance picks a
 * constructor, and the getters, equals and hashCode expose and compare the five fields. toString,
 * asLAI and asCGI format the fields through text that decode rebuilds at run time from the DATA
 * table.
 */
package com.norsavia.fingerprint;

import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.dorrarex.components.utils.annotations.NotObfuscated;

import java.util.Locale;

@NotObfuscated
public class CellIdentity {

	CellIdentity() {
	}

	/**
	 * When the manager reports no cell location, returns an identity with every field at its
	 * default, so callers always get an object and must use isValid to tell whether it holds data.
	 */
	public static CellIdentity newInstance(TelephonyManager tm) {
		CellLocation cellLocation = tm.getCellLocation();
		if (cellLocation != null) {
			return new CellIdentity(cellLocation, tm.getNetworkOperator());
		} else {
			return new CellIdentity();
		}

	}

	/**
	 * For CDMA, the base station id is stored as cid and the system id as lac. For any other
	 * location subtype, phoneType stays NONE and cid and lac stay -1, though mcc and mnc may still
	 * be parsed.
	 */
	CellIdentity(CellLocation cellLocation, String networkOperator) {

		if (cellLocation instanceof GsmCellLocation) {

			GsmCellLocation loc = (GsmCellLocation) cellLocation;
			phoneType = PHONE_TYPE_GSM;
			cid = loc.getCid();
			lac = loc.getLac();

		} else if (cellLocation instanceof CdmaCellLocation) {

			CdmaCellLocation loc = (CdmaCellLocation) cellLocation;
			phoneType = PHONE_TYPE_CDMA;
			cid = loc.getBaseStationId();
			lac = loc.getSystemId();

		}

		// The network operator is the MCC (three digits) followed by the MNC
		if (!TextUtils.isEmpty(networkOperator) && networkOperator.length() > 4) {
			// Only operator strings of five or more characters are split after the third
			// character: "12345" gives mcc 123 and mnc 45. Shorter or empty strings leave both at
			// -1, and non-digit text makes parseInt throw NumberFormatException.
			mcc = Integer.parseInt(networkOperator.substring(0, 3));
			mnc = Integer.parseInt(networkOperator.substring(3));
		}

	}

	/**
	 * Each default below is kept when its source is absent, and isValid treats -1 as missing.
	 */
	private int phoneType = PHONE_TYPE_NONE;
	private int mcc = -1;
	private int mnc = -1;
	private int lac = -1;
	private int cid = -1;

	public int getCid() {
		return cid;
	}

	public int getLac() {
		return lac;
	}

	public int getMcc() {
		return mcc;
	}

	public int getMnc() {
		return mnc;
	}

	public int getPhoneType() {
		return phoneType;
	}

	/**
	 * Mixes exactly the fields that equals compares, so equal identities hash equally.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + cid;
		result = prime * result + lac;
		result = prime * result + mcc;
		result = prime * result + mnc;
		result = prime * result + phoneType;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj instanceof CellIdentity) {

			CellIdentity other = (CellIdentity) obj;
			return cid == other.cid && lac == other.lac && mcc == other.mcc && mnc == other.mnc && phoneType == other.phoneType;

		}
		return false;
	}

	@Override
	public String toString() {

		// Interleaves decoded labels with mcc, mnc, lac and cid. phoneType is not printed.
		StringBuilder stringBuilder = new StringBuilder(decode(DATA[15], DATA[15] << 1, -DATA[33]));

		stringBuilder.append(decode(19, DATA[28], sMask & 0x30))
				.append(mcc)
				.append(decode(sMask & 0x17, DATA[24], 93))
				.append(mnc)
				.append(decode(sMask & 0x1b, DATA[24] - 1, 81))
				.append(lac)
				.append(decode(DATA[15], DATA[15] + 2, 81))
				.append(cid)
				.append(decode(DATA[15], DATA[15] << 1, DATA[23]));

		return stringBuilder.toString();
	}

	/**
	 * @return LAI string representation
	 */
	public String asLAI() {
		return String.format(Locale.getDefault(), decode(DATA[11], DATA[15], sMask & 0x158), mcc, mnc, lac);
	}

	/**
	 * phoneType is not checked, but an identity built without a GSM or CDMA location keeps cid and
	 * lac at -1 and so is never valid.
	 */
	public boolean isValid() {
		return mcc != -1 && mnc != -1 && lac != -1 && cid != -1;
	}

	/**
	 * @return CGI string representation
	 */
	public String asCGI() {

		// GSM formats mcc, mnc, lac and cid into one pattern. CDMA formats the asLAI string
		// followed by cid. Any other type returns a fixed decoded string.
		switch (phoneType) {

			case PHONE_TYPE_GSM:
				return String.format(Locale.getDefault(), decode(DATA[23], DATA[15], sMask & 0x158), mcc, mnc, lac, cid);

			case PHONE_TYPE_CDMA: {
				int start = -DATA[26];
				return String.format(Locale.getDefault(), decode(start, start & 0x1b, sMask & 0x158), asLAI(), cid);
			}

			default:
				return decode(31, DATA[23], DATA[23] | 0x41);

		}


	}

	private final static int PHONE_TYPE_NONE = 0;
	private final static int PHONE_TYPE_GSM = 1;
	private final static int PHONE_TYPE_CDMA = 2;
	private static final byte[] DATA = {100, -79, -96, -57, -63, 63, -63, 63, -63, 63, -63, 12, -35, -6, 5, 7, -63,
			63, -63, 63, -11, -4, -36, 0, 10, 6, -45, -1, 11, 6, 12, -44, 11, -2, 6, -50, -1, -5, 84, -83, -2, 5, 0, 1,
			-3, -2, 15, 1, 38, -78, 78, -11, -4, -36};
	private static int sMask = 254;

	/**
	 * Builds 15 - w bytes. The first byte is 125 - x, and each following byte subtracts DATA[z],
	 * with z running upward from v + 4. Callers must keep z inside DATA. The bytes become chars
	 * with a zero high byte, and the result is interned.
	 */
	private static String decode(int v, int w, int x) {
		int z = v + 4;
		final int length = 15 - w;
		final byte[] strings = DATA;
		int i = 0;
		byte b = (byte) (125 - x);

		if (strings == null) {
			b += -(z++);
		}

		final byte[] result = new byte[length];

		while (true) {
			result[i++] = b;

			if (i == length) {
				return new String(result, 0).intern();
			}

			b += -(strings[z++]);
		}

	}

}
