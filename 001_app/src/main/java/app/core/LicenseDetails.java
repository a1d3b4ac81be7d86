/*
 * Declares the read-only view of a license: activity, offline and expiry state, timestamps, level,
 * status and a nested LicenseInfo2 description, plus refresh to update that view. The two nested
 * helper classes, StringTableA and StringTableB, each map a small integer index to a string
 * rebuilt from their own byte table. Each getString takes seeds from table entries or literals and
 * passes them to a private decode, which walks the table and accumulates deltas. Classes declared
 * inside an interface are implicitly public and static, so callers reach them as
 * LicenseDetails.StringTableA.getString(i).
 */
package app.core;

import com.dorrarex.components.licensing.LicensingStatus;

public interface LicenseDetails {
    boolean isActive();

    boolean isOffline();

    LicenseDetails.LicenseInfo2 getInfo();

    long getLastCheck();

    long getExpiryMillis();

    int getLevel();

    boolean isValid();

    void refresh();

    LicensingStatus getStatus();

    boolean isExpired();

    long getStartTime();

    int getCode();

    /**
     * Describes the license entry itself (name, key, version, size, timestamp and its BookConfig);
     * getInfo returns it.
     */
    public interface LicenseInfo2 {
        long getTimestamp();

        long getSize();

        String getName();

        String getKey();

        BookConfig getEntry();

        int getVersion();
    }

    class StringTableA {
        private static final byte[] encodedA = {
                25, -48, 41, -15, 4, 2, -5, -6, -4, -11, 6, 4, -1, 0, -7,
                1, -14, 12, -2, 12, -23, -1, 11, -2, -4, -8, -14, 24, -4, -4,
                -6, -8, 6, -2, 0, -7, 1, -14, 12, -2
        };
        private static int offsetA = 0x35;

        /**
         * Indexes 0 to 3 have their own seeds; every other index, negative ones included, falls
         * through to the default case.
         */
        public static String getString(int i) {
            switch(i) {
                case 0:
                    {
                        int o = -StringTableA.encodedA[6];
                        return decode(
                            o,
                            o + 5,
                            -StringTableA.encodedA[14]);
                    }
                case 1:
                    return decode(
                        StringTableA.encodedA[4] - 1,
                        -StringTableA.encodedA[20],
                        StringTableA.encodedA[13]
                    );
                case 2:
                    {
                        int o = StringTableA.encodedA[15];
                        int c = StringTableA.encodedA[13];
                        int seed = StringTableA.encodedA[13];
                        return decode(o, 
                            c, 
                            9 | seed                    );
                    }
                case 3:
                    return decode(
                        StringTableA.encodedA[13],
                        -StringTableA.encodedA[3],
                        -StringTableA.encodedA[6]
                    );
                default:
                    {
                        int o = StringTableA.encodedA[5];
                        return decode(
                            o,
                            o | 0x1c,
                            StringTableA.encodedA[13]
                        );
                    }
            }
        }

        /**
         * Produces lengthSeed+6 chars. The first byte is 85-valueSeed, and each later byte
         * subtracts encodedA[v] and 3 from the previous one. v is pre-incremented from
         * 33-offsetSeed, so the first entry read is at 34-offsetSeed. An index that leaves the
         * table throws ArrayIndexOutOfBoundsException, and a negative length throws
         * NegativeArraySizeException.
         */
        private static String decode(int lengthSeed, int offsetSeed, int valueSeed) {
            int s = 85 - valueSeed;
            int c = 34 - offsetSeed;
            int n = lengthSeed + 6;
            int v = c - 1;
            int ln = n;
            byte[] z = new byte[ln];

            final int last = lengthSeed + 6 - 1;
            if (StringTableA.encodedA == null) {
                v++;
                s = c + -n - 3;
            }

            int j = 0;
            while (true) {
                z[j] = (byte)s;
                j++;
                if (j == last + 1) {
                    // Interning makes repeated calls for the same index return one shared String
                    // instance.
                    return new String(z, 0).intern();
                } else {
                    v++;
                    s += -StringTableA.encodedA[v];
                    s += -3;
                }
            }
        }
    }

    class StringTableB {
        private static final byte[] encodedB = {
                6, -29, -128, -10, -15, 20, -2, -14, -1,
                1, 5, 11, -27, 1, 1, 3, 5, -9, -1, -4,
                -9, 14, 11, -28, -2, 13, -11, 2, 7, 0, -7,
                -1, 2, 17, -11, 13, -17, -7, -3, 3, 1, 8,
                -9, -7, 17, -14, 27, -28, -2, 13, -11, 2, 7,
                0, -7, -1
        };
        private static int offsetB = 0xc5;
        /**
         * Unlike StringTableA, index -1 has its own case; any index outside -1 to 3 takes the
         * default.
         */
        public static String getString(int i) {
            switch(i) {
                case -1:
                    return decode(
                            StringTableB.encodedB[25],
                            StringTableB.encodedB[10],
                            0x22
                    );
                case 0:
                    {
                        int o = StringTableB.encodedB[29];
                        int c = StringTableB.encodedB[29];
                        return decode(o, c, StringTableB.encodedB[11]);
                    }
                case 1:
                    {
                        int o = -StringTableB.encodedB[4];
                        int c = StringTableB.encodedB[29];
                        int seed = StringTableB.encodedB[29];
                        return decode(o, 
                            c, 
                            0x27 | seed                    );
                    }
                case 2:
                    {
                        int o = (StringTableB.encodedB[33] + 1);
                        int c = StringTableB.encodedB[41];
                        int seed = StringTableB.encodedB[41];
                        return decode(o, 
                            c, 
                            0x10 | seed                    );
                    }
                case 3:
                    return decode(
                            StringTableB.encodedB[28],
                            StringTableB.encodedB[41],
                            StringTableB.encodedB[29]
                    );
                default:
                    return decode(
                            StringTableB.encodedB[5],
                            StringTableB.encodedB[9],
                            StringTableB.encodedB[0]
                    );
            }
        }

        /**
         * Produces lengthSeed+6 chars starting from valueSeed+0x41, adding encodedB[g] for each
         * further char with no extra constant. g is incremented before each write, so the first
         * entry read is at 43-offsetSeed; for case -1, offsetSeed 0x22 gives index 9.
         */
        private static String decode(int valueSeed, int lengthSeed, int offsetSeed) {
            int k = valueSeed + 0x41;
            int ln = lengthSeed + 6;
            int g = 42 - offsetSeed;
            // Starting at -1 lets the pre-increment place the first byte at index 0.
            int j = -1;

            byte[] z = StringTableB.encodedB;

            byte[] a = new byte[ln];
            final int last = (lengthSeed + 6) - 1;

            if (z == null) {
                k = g + last;
            }

            while (true) {
                j++;
                g++;
                a[j] = (byte)k;
                if (j == last) {
                    return new String(a, 0).intern();
                }
                k += z[g];
            }
        }
    }
}
