/*
 * Carries the verdict and addresses produced by the native DNS check. It turns the native integer
 * code into a DnsCheckVerdict and each raw address into its text form. DnsCheckerImpl reads both
 * through the package-private getters.
 */
package com.norsavia.dnschecker.impl;

import com.dorrarex.components.utils.annotations.NotObfuscated;
import com.norsavia.dnschecker.DnsCheckVerdict;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Result of the native DNS check.<br>
 * The constructor is called from native code.<br>
 * @see com.norsavia.dnschecker.DnsCheckResult
 */
@NotObfuscated
class DnsCheckNativeResult {
    private DnsCheckVerdict verdict;
    private String[] addresses;

    @NotObfuscated
    DnsCheckNativeResult(int verdictCode, byte[][] addresses) throws UnknownHostException {
        // The code is mapped first, so an unknown code throws before any address is converted.
        verdict = verdictOf(verdictCode);
        String[] args = new String[addresses.length];
        for (int i = 0; i < addresses.length; ++i) {
            // Each entry must be 4 bytes for IPv4 or 16 for IPv6. Any other length makes
            // getByAddress throw UnknownHostException, which aborts construction.
            args[i] = InetAddress.getByAddress(addresses[i]).getHostAddress();
        }
        this.addresses = args;
    }

    DnsCheckVerdict getVerdict() {
        return this.verdict;
    }

    String[] getAddresses() {
        // Returns the internal array itself, not a copy.
        return this.addresses;
    }

    private DnsCheckVerdict verdictOf(int code) {
        // Codes 0 to 3 map to Unknown, Untrusted, Trusted and Partial. Any other value throws
        // IllegalArgumentException with the code appended to the message; for example, 7 gives a
        // message ending in 7.
        switch (code) {
            case 0:
                return DnsCheckVerdict.Unknown;
            case 1:
                return DnsCheckVerdict.Untrusted;
            case 2:
                return DnsCheckVerdict.Trusted;
            case 3:
                return DnsCheckVerdict.Partial;
            default:
                throw new IllegalArgumentException(decode(encodedData[7], encodedData[7], encodedData[7]).intern() + code);
        }
        
    }

    /** Decodes an obfuscated string constant. */
    private static String decode(int valueSeed, int lengthSeed, int indexSeed) {
        int length = lengthSeed * 3 + 29;
        int index = 4 - indexSeed * 4;
        byte[] data = encodedData;
        int pos = 0;
        int value = valueSeed * 3 + 85;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = value + -index++ + 1;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            pos++;
            byte step = data[index];
            index++;
            value = value + -step + 1;
        }
    }

    private static int decodeSeed = 40;
    private static final byte [] encodedData = {71, 75, -103, -43, -24, 4, -2, 0, -7, 10, 79, -77, 14, -18, 12, -12, 18, 70, -85, 18, -12, 15, -4, 7, -16, 85, -66, -11, 12, 0, 44, 27};

}
