package app.core;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

/**
 * Holder of the signing-certificate tables that SignatureVerifier3 matches packages against, and of
 * the certificate types: RawByteData for a certificate read from a package, PayloadBase for one
 * whose bytes a subclass rebuilds on demand (computeBytes, cached weakly).
 * The table entries are not in the project (they were built from keys that were lost with this
 * class), so the tables are empty and no certificate matches them.
 */
public final class Codec {
    public static final SignatureData[] sourceChapters = {};

    private Codec() {
    }

    static Set<SignatureData> getSourceChapters() {
        return Collections.emptySet();
    }

    static Set<SignatureData> getVolumeOneChapters() {
        return Collections.emptySet();
    }

    public static final class StringTableTwelve {
        public static final SignatureData[] entries = {};
    }

    /**
     * A certificate: equal when the bytes are equal; the hash is that of the bytes given to the
     * constructor.
     */
    public abstract static class SignatureData {
        private final int hash;

        SignatureData(byte[] key) {
            this.hash = Arrays.hashCode(key);
        }

        abstract byte[] getData();

        @Override
        public int hashCode() {
            return hash;
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof SignatureData)) {
                return false;
            }
            return Arrays.equals(getData(), ((SignatureData) other).getData());
        }
    }

    /** A certificate as read from a package; its first 25 bytes make the hash. */
    static final class RawByteData extends SignatureData {
        private final byte[] data;

        RawByteData(byte[] data) {
            super(Arrays.copyOfRange(data, 0, 25));
            this.data = data;
        }

        @Override
        byte[] getData() {
            return data;
        }
    }

    /** A certificate whose bytes the subclass rebuilds in computeBytes; kept while referenced. */
    abstract static class PayloadBase extends SignatureData {
        private WeakReference<byte[]> cached = new WeakReference<>(null);

        PayloadBase(byte[] key) {
            super(key);
        }

        protected abstract byte[] computeBytes();

        @Override
        final byte[] getData() {
            synchronized (this) {
                byte[] bytes = cached.get();
                if (bytes == null) {
                    bytes = computeBytes();
                    cached = new WeakReference<>(bytes);
                }
                return bytes;
            }
        }
    }

    /** Turns a string of chars 0..255 back into the bytes it was made of. */
    static final class EncodedBytes {
        static byte[] toBytes(String s) {
            try {
                return s.getBytes("ISO-8859-1");
            } catch (UnsupportedEncodingException e) {
                throw new AssertionError(e);
            }
        }
    }
}
