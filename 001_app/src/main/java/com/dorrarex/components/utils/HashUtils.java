/*
 * Computes an MD5 digest over the UTF-8 bytes of the value, followed by those of the salt when one
 * is given.
 */
package com.dorrarex.components.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Salted digests of identifiers and markers (MD5 of the value followed by the salt). */
public final class HashUtils {
    private HashUtils() {
    }

    public static byte[] hash(String value, String salt) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(value.getBytes(Charset.forName("UTF-8")));
            // A null salt hashes the value alone; the value itself must not be null.
            if (salt != null) {
                digest.update(salt.getBytes(Charset.forName("UTF-8")));
            }
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            // Not expected in practice: MD5 is an algorithm every Java platform must provide.
            throw new IllegalStateException(e);
        }
    }
}
