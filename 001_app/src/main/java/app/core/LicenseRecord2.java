/*
 * Immutable pair of a date and a LicensingStatus, read from one JSON object and used as an element
 * of LicenseList. The JSON keys and the sentinel string that means no date are all rebuilt by
 * decode from encodedData. equals and hashCode use exactly these two fields.
 */
package app.core;

import com.dorrarex.components.licensing.LicensingStatus;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LicenseRecord2 {
    private static final byte[] encodedData = {
        115, -75, -115, 114, -23, 66, -37, 22, -30, 8, -10, -13, -65, -4, -20,
        -11, 18, -17, -9, -2, -6, -25, -32, 10, 2, -20, -5, -22, 12, -25,
        -51, 30, -21, -43, 18, 8, -26, -51, 18, -17, -9, -2, -6, -21, -6,
        -18, -31, 22, -30, 8, -10, -13, 10, 2, -20, -5, -22, -42, 30, -21,
        -43, 18, 8, -26, -28, 10, -7, -19
    };
    private static int magic = 0x96;
    private final Date date;
    private final LicensingStatus status;

    public LicenseRecord2(JSONObject jsonObject) throws JSONException {
        {
            // getString throws JSONException when the key is absent, so the date key is required
            // even when its value is the sentinel.
            String dateString = jsonObject.getString(
                decode(
                    0x2f,
                    -LicenseRecord2.encodedData[20],
                    LicenseRecord2.encodedData[16]
                )
            );
            // A value equal to the decoded sentinel leaves date null. Any other string goes to
            // TimeUtils.parseTimestamp, which returns 0 for text its pattern does not match, so
            // malformed text becomes the epoch Date rather than null.
            if (
                dateString != null && 
                !decode(
                    LicenseRecord2.encodedData[9],
                    -LicenseRecord2.encodedData[67],
                    0x21
                ).equals(dateString)
            ) {
                this.date = new Date(
                    TimeUtils.parseTimestamp(dateString)
                );
            } else {
                this.date = null;
            }
        }
        byte key = LicenseRecord2.encodedData[9];
        // The status key is required as well; the decoded key name comes from encodedData[9] and
        // its left shift.
        this.status = LicensingStatus.convertFrom(
            jsonObject.getString(
                decode(0x21, key, key << 1)
            )
        );
    }

    public Date getDate() {
        return this.date;
    }

    public LicensingStatus getStatus() {
        return this.status;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof LicenseRecord2)) {
            return false;
        } else {
            LicenseRecord2 that = (LicenseRecord2)o;
            // Two null dates count as equal; a null and a non-null date do not.
            if (this.date != null) {
                if (!this.date.equals(that.date)) {
                    return false;
                }
            } else if (that.date != null) {
                return false;
            }

            return this.status == that.status;
        }
    }

    public int hashCode() {
        // Combines the two hashes with the usual multiplier 31, using 0 for a null field, which
        // keeps it consistent with equals.
        return 31 * (this.date != null ? this.date.hashCode() : 0) + (this.status != null ? this.status.hashCode() : 0);
    }

    /**
     * Places two decoded labels around the fields; a null date or status prints as the text null.
     */
    public String toString() {
        return decode(
            -LicenseRecord2.encodedData[15],
            0x00,
            16
        ) + this.date + 
        decode(
            LicenseRecord2.encodedData[19] + 1,
            -LicenseRecord2.encodedData[11],
            0x00
        ) + 
        this.status + "}";
    }

    /**
     * Builds 23-lengthSeed chars. The first byte is 2*valueSeed+44, and each next byte adds 11
     * plus encodedData[o+1], with o starting at offsetSeed+4 and rising by one per char.
     */
    private static String decode(int offsetSeed, int lengthSeed, int valueSeed) {
        int o = offsetSeed + 4;
        int v = (valueSeed * 2) + 44;
        int ln = 23 - lengthSeed;
        byte[] z = new byte[ln];
        final int last = ln - 1;
        if (LicenseRecord2.encodedData == null) {
            v = o + last + 11;
        }

        int j = 0;
        while (true) {
            z[j] = (byte)v;
            if (j == last) {
                return new String(z, 0).intern();
            }
            v += 11;
            v += LicenseRecord2.encodedData[o+1];
            j++;
            o++;
        }
    }
}
