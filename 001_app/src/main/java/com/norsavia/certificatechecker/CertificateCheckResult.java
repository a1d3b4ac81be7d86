package com.norsavia.certificatechecker;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * The class that stores the results of the certificate check.
 */
@PublicAPI
public final class CertificateCheckResult {

	/** The result of the certificate check. */
	private final CertificateCheckVerdict verdict;
	/** The certificate check extended result. */
	private final CertificateCheckExtendedVerdict extendedVerdict;

	/**
	 * Class Constructor.
	 * @param verdict The certificate check verdict.
	 * @param extendedVerdict The certificate check extended verdict.
	 */
	public CertificateCheckResult(CertificateCheckVerdict verdict, CertificateCheckExtendedVerdict extendedVerdict) {
		// Both values are fixed here and exposed only through getters. Neither is checked for
		// null.
		this.verdict = verdict;
		this.extendedVerdict = extendedVerdict;
	}

	/**
	 * Returns the certificate check result.
	 *
	 * @see CertificateCheckVerdict
	 * @return the certificate check result.
	 */
	public CertificateCheckVerdict getVerdict() {
		return this.verdict;
	}

	/**
	 * Returns the certificate check extended result.
	 *
	 * @see CertificateCheckExtendedVerdict
	 * @return the certificate check extended result.
	 */
	public CertificateCheckExtendedVerdict getExtendedVerdict() {
		return extendedVerdict;
	}

	@Override
	public String toString() {
		// Both fields are turned into text with toString, so a null verdict or extended verdict
		// makes this throw NullPointerException.
		return String.format(decode(encodedData[20], encodedData[20], encodedData[20]).intern(),verdict.toString(), extendedVerdict.toString());
	}

	/** Decodes an obfuscated string constant. */
	private static String decode(int valueSeed, int indexSeed, int lengthSeed) {
		int index = indexSeed * 2 + 4;
		int length = 33 - lengthSeed * 4;
		int value = valueSeed * 4 + 118;
		byte[] data = encodedData;
		int pos = 0;
		byte[] out = new byte[length];
		int last = length - 1;
		if (data == null) {
			int start = index;
			index++;
			value = start + -last + 9;
		}
		while (true) {
			out[pos] = (byte) value;
			if (pos == last) {
				return new String(out, 0);
			}
			pos++;
			byte step = data[index];
			index++;
			value = value + -step + 9;
		}
	}

	private static int decodeSeed = 251;
	private static final byte [] encodedData = {44, 47, -126, -90, 26, -4, 23, 4, 15, -8, 67, 35, 4, -69, 65, 36, -60, -10, 13, 24, 0, 19, 8, 10, 77, -77, 26, -4, 23, 4, 15, -8, 67, 35, 4,-69};
}
