/*
 * Singleton that decides whether an installed package is signed by exactly one certificate found
 * in a set that Codec supplies. isTrustedPackage looks up the package's PackageInfo with
 * signatures (flag 64) and passes it to isTrusted. isTrusted uses GooglePlayServicesUtil.zzc to
 * choose which of the two Codec sets checkSignature compares against. findMatchingSignature
 * applies the same single-signature rule against a list that the caller passes in. Log tags and
 * messages are built at run time by decode.
 */
package app.core;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.Collection;

public class SignatureVerifier3 {

    private final static byte[] t = new byte[]{
            59, -50, -116, -99, 21, -3, 6, -14, 18, 0, -4, -14, -70, 77, 0, 4,
            -85, 85, -22, 10, -4, -6, -55, -15, -1, 37, 40, 5, -8, -11, -43, -27, -23, 39, -1, -9, 4, -8, -19, 21, -3,
            6, -14, 18, 0, -4, -14, -16, 14, 12, -10, -4, 2, -5, 12, 16, 1, 7, -11, 5, -3, -70, 71, -8, 17, -84, 76, 1,
            2, -14, -70, 83, -13, -8, 12, -79, 78, -2, -10, -70, 82, -11, -3, 6, -14, 18, 0, -4, -14, -56, 16, 1, 7,
            -11, 5, -3, -70, 76, -13, 12, -14, 5, -3, 12, -83, 66, -3, 12, -72, 76, -85, 69, 2, 4, -11, -69, 79, -16, 1,
            7, -11, 5, -3, -70, 16, 13, 0, -72, 61, -7, 19, -7, -84, 64, 16, -14, 8, -72, 76, -85, 64, 1, -1, 1, 10, 3,
            -16, -2, -69, 78, -2, -79, 83, -13, 0, 9, -84, 65, 18, -13, 2, -9, -55, -13, 67, 0, 0, -6, 19, -10, 7, -12,
            4, -8, -72, 83, -6, -80, 69, -6, 10, 6, -15
    };
    private static int s = 166;

    // Rebuilds a string from the delta-encoded table.
    static private String decode(final int seed, final int offset, final int length) {
        int value = seed + 44;
        int index = offset + 4;
        int size = 40 - length;
        byte[] table = t;
        byte[] out = new byte[size];
        int pos = 0;
        if (table == null) {
            value = index + (size - 1) + 1;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == size + (-1)) {
                break;
            }
            pos++;
            index++;
            value = value + (table[index] + 1);
        }
        return new String(out, 0).intern();
    }

    private final static SignatureVerifier3 INSTANCE = new SignatureVerifier3();

    private SignatureVerifier3() {
    }

    public static SignatureVerifier3 getInstance() {
        return INSTANCE;
    }

    /**
     * A package with zero signatures or with more than one is rejected at once. Otherwise its
     * single certificate is wrapped as RawByteData, and membership in the chosen set depends on
     * SignatureData equality. z picks getVolumeOneChapters when true and getSourceChapters when
     * false.
     */
    private boolean checkSignature(final PackageInfo packageInfo, final boolean z) {
        Codec.SignatureData codec;
        if (packageInfo.signatures.length != 1) {
            Log.w(decode(-t[31], -t[31] + 1, t[64]), decode(s & 125, -t[1], t[15]));
            return false;
        }
        codec = new Codec.RawByteData(packageInfo.signatures[0].toByteArray());
        Collection<Codec.SignatureData> certs;
        if (z) {
            certs = Codec.getVolumeOneChapters();
        } else {
            certs = Codec.getSourceChapters();
        }
        boolean b = certs.contains(codec);
        if (b) return true;
        // Level 2 is Log.VERBOSE; only at that level is the rejected certificate logged, encoded
        // with default Base64 flags.
        if (Log.isLoggable(decode(-t[31], -t[31] + 1, t[64]), 2)) {
            Log.v(decode(-t[31], -t[31] + 1, t[64]), decode(t[33], t[24], t[19])
                    + Base64.encodeToString(codec.getData(), 0));
        }
        return false;
    }

    /**
     * Returns the allowed entry itself, not the wrapper built from the package, and takes the
     * first match in argument order. It returns null on a wrong signature count, on no match, or
     * on an empty list.
     */
    public Codec.SignatureData findMatchingSignature(final PackageInfo packageInfo, final Codec.SignatureData ... allowedSigs) {
        Codec.SignatureData sig;
        if (packageInfo.signatures.length != 1) {
            Log.w(decode(-t[31], -t[31] + 1, t[64]), decode(s & 125, -t[1], t[15]));
            return null;
        }
        sig = new Codec.RawByteData(packageInfo.signatures[0].toByteArray());
        for (int i = 0; i < allowedSigs.length; i++) {
            Codec.SignatureData seskey;
            seskey = allowedSigs[i];
            if (seskey.equals(sig)) {
                return seskey;
            }
        }
        if (Log.isLoggable(decode(-t[31], -t[31] + 1, t[64]), 2))
            Log.v(decode(-t[31], -t[31] + 1, t[64]), decode(t[33], t[24], t[19]) + Base64.encodeToString(sig.getData(), 0));
        return null;
    }

    public boolean isTrusted(final PackageManager packageManager, final PackageInfo packageInfo) {
        boolean b;
        // When zzc is true, only the set chosen by true is checked. Otherwise the set chosen by
        // false decides the result.
        if (packageInfo == null) {
            return false;
        } else if (GooglePlayServicesUtil.zzc(packageManager)) {
            return checkSignature(packageInfo, true);
        } else {
            b = checkSignature(packageInfo, false);
        }
        if (b) return true;
        // When the check with false fails, the set chosen by true is checked only to log a
        // warning; the result stays false even when it matches.
        if (checkSignature(packageInfo, true))
            Log.w(decode(-t[31], -t[31] + 1, t[64]), decode(t[26], 119, t[9]));
        return false;
    }

    public boolean isTrustedPackage(final PackageManager packageManager, final String str) {
        PackageInfo packageInfo;
        try {
            // Flag 64 is PackageManager.GET_SIGNATURES, which fills packageInfo.signatures for
            // checkSignature to read.
            packageInfo = packageManager.getPackageInfo(str, 64);
        } catch (PackageManager.NameNotFoundException e) {
            // Level 3 is Log.DEBUG. An unknown package name is logged and treated as untrusted,
            // not thrown.
            if (Log.isLoggable(decode(-t[31], -t[31] + 1, t[64]), 3))
                Log.d(decode(-t[31], -t[31] + 1, t[64]), decode(s & 125, t[17], t[27]) + str + decode(t[9], t[9] | 158, t[130]));
            return false;
        }
        return isTrusted(packageManager, packageInfo);
    }

}
