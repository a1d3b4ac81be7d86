/*
 * Hashes the UTF-8 bytes of a value, followed by those of an optional salt, with SHA-256, giving
 * 32 bytes.
 */
package common;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** SHA-256 of a value joined with a salt. */
public final class Digest {
    private Digest() {
    }

    public static byte[] compute(String value, String salt) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(value.getBytes("UTF-8"));
            // A null salt hashes the value alone.
            if (salt != null) {
                digest.update(salt.getBytes("UTF-8"));
            }
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must support SHA-256 and UTF-8, so these are rewrapped as unchecked.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
