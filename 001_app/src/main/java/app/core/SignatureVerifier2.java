/*
 * Checks a Base64 signature over a text against a Base64 X.509 public key. verify rejects empty
 * inputs, builds the key with parsePublicKey, then calls verifySignature, which logs and returns
 * false on a mismatch or a caught crypto exception. Algorithm names and log messages are not
 * stored as literals. decodeString rebuilds each one at call time from the shared encodedKey table
 * and per-call offsets.
 */
package app.core;

import android.text.TextUtils;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

@Keep
public class SignatureVerifier2 {
    /**
     * Nothing here writes to this table. Its entries are also used as decodeString arguments, so
     * changing one byte can change several rebuilt strings.
     */
    private static final byte[] encodedKey = new byte[]{34, -127, 35, -23, 1, -8, 12, -20, -2, 2, 12, 68, -70, -20, 20, -3, -12, -5,
            10, -7, 0, 63, -38, -9, 20, -12, 2, 4, 67, -76, 5, -21, 88, -84, 2, 10, 1, -7, 2, -4, 5, 1, -20, 10, -7, 0, 63, -34,
            27, -35, 17, -6, 38, -44, 4, -9, -4, 8, -12, 11, -6, 39, -52, 20, -3, -12, -5, 10, -7, 0, 63, -38, 2, 14, -6,
            6, -19, 13, 68, -87, 16, -14, 8, 2, -4, 5, 1, -20, 10, -7, 0, 77, -71, 4, -9, -4, 6, 0, 41, 25, -78, 3, -11, -1,
            9, -6, 6, 70, -69, 2, -20, 18, 50, 10, 6, 15, -71, 13, -12, 11, 21, -2, 17, -23, 1, -8, 12, -20, -2, 2, 12,
            68, -87, 16, -14, 8, 2, -4, 5, 1, -20, 10, -7, 0, 77, -71, 4, -9, -4, 6, 0, 53, -2, 17};
    private static int keyOffset = 195;

    // Rebuilds a string from the encoded byte table, starting at the given offsets.
    private static String decodeString(int len, int keyOffset1, int keyOffset2) {
        byte[] data = encodedKey;
        // Start offset, output length and first byte all come from subtraction. For example, len
        // 40 gives a 3-byte string whose later bytes read data[offset+1] and data[offset+2]. len
        // must stay below 43 so that at least one byte is written.
        int offset = 151 - keyOffset1;
        int len_str = 43 - len;
        byte[] str = new byte[len_str];
        int value = 83 - keyOffset2;
        int count = -1;
        if (data == null) {
            value = (len_str - 1) + -offset - 1;
        }
        while (true) {
            count++;
            str[count] = (byte) value;
            if (count != len_str - 1) {
                offset++;
                // Each byte is the previous byte minus the next table entry minus one, so one
                // wrong entry shifts every later character.
                value = value + -data[offset] - 1;
            } else {
                // The hibyte-0 constructor maps each byte to a char from 0 to 255, and intern
                // returns the pooled instance.
                return new String(str, 0).intern();
            }
        }
    }

    public static PublicKey parsePublicKey(String key) {
        try {
            byte[] rawKey = Base64.decode(key, 0);
            KeyFactory kf = KeyFactory.getInstance(decodeString(encodedKey[98] - 1, encodedKey[20], encodedKey[4]));
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(rawKey);
            return kf.generatePublic(x509KeySpec);
        } catch (NoSuchAlgorithmException e) {
            // A missing algorithm is rethrown as an unchecked exception. A malformed key is logged
            // and reaches the caller as an IllegalArgumentException.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e2) {
            AppLog.error(decodeString(encodedKey[50], 942 & keyOffset, encodedKey[18]));
            throw new IllegalArgumentException(e2);
        }
    }

    public static boolean verify(String publicKey, String manifest, String signature) {
        // Null or empty inputs return false here, but a non-empty malformed key still throws from
        // parsePublicKey.
        if (TextUtils.isEmpty(manifest) || TextUtils.isEmpty(publicKey) || TextUtils.isEmpty(signature)) {
            AppLog.error(decodeString(encodedKey[20], encodedKey[20] | 81, encodedKey[101]));
            return false;
        }
        return verifySignature(parsePublicKey(publicKey), manifest, signature);
    }

    public static boolean verifySignature(PublicKey publicKey, String content, String signature) {
        try {
            Signature signer = Signature.getInstance(decodeString(32, encodedKey[61], encodedKey[20]));
            signer.initVerify(publicKey);
            // getBytes uses the platform default charset, so the signer must have encoded the text
            // the same way.
            signer.update(content.getBytes());
            if (!signer.verify(Base64.decode(signature, 0))) {
                AppLog.error(decodeString(encodedKey[77], encodedKey[77] | 16, encodedKey[20]));
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            AppLog.error(decodeString(encodedKey[111], 105, encodedKey[30]));
            return false;
        } catch (InvalidKeyException e2) {
            AppLog.error(decodeString(encodedKey[50], 942 & keyOffset, encodedKey[18]));
            return false;
        } catch (SignatureException e3) {
            AppLog.error(decodeString(-encodedKey[3], 149, encodedKey[20]));
            return false;
        }
    }
}
