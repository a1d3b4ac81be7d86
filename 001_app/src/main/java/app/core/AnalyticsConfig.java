/*
 * Builds a fixed set of typed configuration entries, each pairing a key string rebuilt at
 * class-load time from a packed byte table with a default value. Static initialization runs in
 * textual order: STRING_TABLE, then offsetBase, then the two boolean field initializers, then the
 * static block that assigns the remaining fields. Every key comes from decodeString, whose offset,
 * length and base arguments are literals, table entries or arithmetic on offsetBase. Each
 * ConfigEntry wraps a Flag created under its key, and getValue prefers an override, then the
 * flag's process value when flag reading is enabled, then the entry's own default.
 */
package app.core;

import com.google.android.gms.analytics.internal.zzm;
import com.google.android.gms.analytics.internal.zzo;

public final class AnalyticsConfig {
    /**
     * Serves two roles: decodeString reads it as running character deltas, and the initializers
     * read single entries as offset, length or base arguments, so changing one byte can alter
     * several keys at once. A call decodeString(offset, length, base) reads indices offset+5
     * through offset+length+7, which must all lie inside the array.
     */
    private static final byte[] STRING_TABLE = {27, -110, 114, -36, 14, -12, 12, 14, -4, -10, -5, 17, -68, 64, -11, 24,
            -24, 18, 0, 5, 2, -20, 14, -6, 10, -6, 14, -11, -57, 62, 14, -12, 12, 14, -4, -10, -5, 17, -68, 64, -11, 24,
            -24, 21, 2, -4, 4, -12, 0, -4, 10, 2, 12, 0, -19, 18, -10, 14, -18, 3, 16, 1, 14, -12, 12, 14, -4, -10, -5,
            17, -68, 70, -13, 14, 5, -12, -5, 3, -5, 5, 10, -2, -3, 10, 7, -69, 60, -4, 9, -6, -5, 6, 6, 11, -15, 13, 0,
            1, -8, -1, 18, -20, 15, -3, 4, 1, -2, 11, 14, -12, 12, 14, -4, -10, -5, 17, -68, 64, -11, 24, -24, 14, 4,
            -11, -1, 12, -12, 6, 6, 11, -2, -14, 20, -16, 6, -8, 15, -3, 4, 1, -2, 11, 14, -12, 12, 14, -4, -10, -5, 17,
            -68, 64, -11, 24, -24, 9, -1, 16, -20, 14, -6, 10, -6, 14, -11, 14, -12, 12, 14, -4, -10, -5, 17, -68, 70,
            -13, 14, 5, -12, -5, 3, -5, 5, 10, -2, -3, 10, 7, -20, 7, 10, -12, 2, 11, -6, 0, 14, -12, 12, 14, -4, -10,
            -5, 17, -68, 70, -13, -1, 19, -2, -12, -5, 10, 8, 5, 2, 14, -12, 12, 14, -4, -10, -5, 17, -68, 64, -11, 24,
            -24, 4, 0, 20, -16, 6, -8, 18, 0, 5, 2, -20, 14, -6, 10, -6, 14, -11, 14, -12, 12, 14, -4, -10, -5, 17, -68,
            64, -11, 24, -24, 22, -4, -3, -5, 10, 6, -3, 5, -7, 10, -4, 3, 14, -12, 12, 14, -4, -10, -5, 17, -68, 57, 4,
            10, 2, 2, -20, 18, -14, 18, 3, 6, -25, 7, 20, -7, -10, 14, -8, 5, -7, 10, 7, -20, 11, -4, 52, 0, 20, -16, 6,
            14, -12, 12, 14, -4, -10, -5, 17, -68, 64, -3, 6, -14, 14, 4, -11, -1, 12, -12, 6, 6, 11, -2, -14, 20, -16,
            6, -8, 15, -3, 4, 1, -2, 11, 14, -12, 12, 14, -4, -10, -5, 17, -68, 63, 4, -7, -7, 22, -18, 7, 14, -12, 12,
            14, -4, -10, -5, 17, -68, 54, 13, -1, 4, 3, -12, 15, 1, -9, 7, 0, -14, 21, 2, -1, -16, 20, -14, 3, 19, -74,
            62, 14, -12, 12, 14, -4, -10, -5, 17, -68, 63, 4, -11, -1, 12, -12, 6, 6, 11, -2, -14, 20, -16, 6, -8, 15,
            -3, 4, 1, -2, 11, 14, -12, 12, 14, -4, -10, -5, 17, -68, 53, 0, 20, -16, 6, -8, 20, -12, 16, -1, 8, -25, 11,
            6, 7, -14, 14, 5, -20, 12, -61, 70, -13, -1, 13, 0, -9, 16, -68, 62, 14, -12, 12, 14, -4, -10, -5, 17, -68,
            53, 0, 20, -16, 6, 2, 6, -6, -7, 21, 2, -1, -16, 20, -14, 3, 19, -74, 62, 14, -12, 12, 14, -4, -10, -5, 17,
            -68, 60, 6, -4, 12, -10, -7, 12, -2, 18, -24, 20, -10, 7, 0, -14, 25, -21, 18, -3, -4, 6, -6, -7, 22, -11,
            11, -12, 15, -10, 8, -2, -7, 14, -12, 12, 14, -4, -10, -5, 17, -68, 70, -13, 14, 5, -12, -5, 3, -5, 7, 10,
            -12, 2, 11, -6, 0, 14, -12, 12, 14, -4, -10, -5, 17, -68, 60, 6, -4, 12, -10, -7, 12, -12, 14, 4, -11, -1,
            12, -12, 6, 6, 11, -2, -14, 20, -16, 6, -8, 15, -3, 4, 1, -2, 11, 14, -12, 12, 14, -4, -10, -5, 17, -68, 64,
            -11, 24, -24, 10, 2, 12, 0, -19, 18, -10, 14, -18, 20, -12, 13, 5, -15, 15, 2, -69, 62, 14, -12, 12, 14, -4,
            -10, -5, 17, -68, 64, -11, 24, -24, 10, 2, 12, 0, -19, 18, -10, 14, -18, 6, 6, 11, -2, -14, 20, -16, 6, 14,
            -12, 12, 14, -4, -10, -5, 17, -68, 57, 4, 10, 2, 2, -20, 18, -14, 18, 3, 6, -25, 7, 20, -7, -10, 14, -8, 5,
            -7, 10, 7, -20, 24, -20, 18, -8, -7, 14, 7, 14, -12, 12, 14, -4, -10, -5, 17, -68, 54, -1, 13, 4, -14, 9,
            -1, 8, 6, -68, 71, -10, 5, -7, -5, 14, -2, 5, -3, 12, 14, -12, 12, 14, -4, -10, -5, 17, -68, 57, -4, 12, 1,
            -9, 0, 3, 9, -11, 20, -12, 15, -2, 0, 0, 6, -13, 15, -68, 62, -5, 54, -65, 14, -12, 12, 14, -4, -10, -5, 17,
            -68, 53, 0, 20, -16, 6, 2, 6, -6, -7, 7, 10, -9, 13, 0, -5, 6, 7, 14, -12, 12, 14, -4, -10, -5, 17, -68, 70,
            -13, 14, 5, -12, -5, 3, -5, 15, 3, 0, -4, 12, -4, 4, -18, 11, 6, 7, -14, 14, 5, -20, 12, 14, -12, 12, 14,
            -4, -10, -5, 17, -68, 64, -11, 24, -24, 21, 2, -4, 4, -12, 0, -4, 18, 3, -2, 2, -10, 14, 3, -10, -3, 15,
            -19, 18, -10, 14, -18, 3, 16, 1, 14, -12, 12, 14, -4, -10, -5, 17, -68, 71, -4, -3, -5, 10, 6, -19, 18, -10,
            14, -18, 21, -13, -1, 14, -12, 12, 14, -4, -10, -5, 17, -68, 70, -13, 14, 5, -12, -5, 3, -5, 5, 10, -2, -3,
            10, 7, -69, 69, -12, -1, 13, 0, 1, -8, -1, 18, -20, 22, -11, 11, -2, 6, 1, -7, -6, -5, 15, -3, 4, 1, -2, 11,
            14, -12, 12, 14, -4, -10, -5, 17, -68, 70, -13, 14, 5, -12, -5, 3, -5, 5, 10, -2, -3, 10, 7, -69, 70, -13,
            -1, 13, 0, -9, -4, 5, 13, 0, 1, -8, -1, 18, -20, 6, 2, 8, -10, 25, -25, 15, -3, 4, 1, -2, 11, 14, -12, 12,
            14, -4, -10, -5, 17, -68, 59, 13, 1, -3, -16, 5, 13, 0, 1, -8, -1, 18, -10, 7, 0, -63, 54, 13, 0, 1, -8, -1,
            18, -20, 22, -10, 5, -7, 11, 7, 0, -20, 15, -3, 4, 1, -2, 11, 53, 13, -2, 1, -6, -1, 18, 14, -12, 12, 14,
            -4, -10, -5, 17, -68, 64, -11, 24, -24, 10, 2, 12, -20, 14, -6, 10, -6, 14, -11, -57, 62, 14, -12, 12, 14,
            -4, -10, -5, 17, -68, 55, 6, 11, -2, -14, 20, -16, 6, -8, 3, 12, -10, 18, -4, -13, 15, -3, 4, 1, -2, 11, 14,
            -12, 12, 14, -4, -10, -5, 17, -68, 64, -11, 24, -24, 21, 2, -4, 4, -12, 0, -4, 10, 2, 12, 0, 14, -12, 12,
            14, -4, -10, -5, 17, -68, 59, 13, 1, -3, -16, 5, 13, 0, 1, -8, -1, 18, -10, 7, 0, -63, 69, -12, -3, 4, -4,
            22, -10, 5, -7, 11, 7, 0, -20, 15, -3, 4, 1, -2, 11, 14, -12, 12, 14, -4, -10, -5, 17, -68, 70, -13, 14, 5,
            -12, -5, 3, -5, 5, 10, -2, -3, 10, 7, -69, 72, -6, -8, 20, -7, -10, -1, 18, -14, 0, -4, 20, -12, -1, 13, 0,
            1, -8, -1, 18, -20, 15, -3, 4, 1, -2, 11, 14, -12, 12, 14, -4, -10, -5, 17, -68, 70, -9, 5, 4, -3, -6, -5,
            7, 10, -9, 13, 0, -5, 6, 7, 13, 1, -3, -53, -10, 1, 73, 1, 1, -72, 58, 9, 1, -7, 6, -6, -55, 53, 14, -12,
            12, 14, -4, -10, -5, 17, -68, 54, 13, -1, 14, -12, 12, 14, -4, -10, -5, 17, -68, 64, -11, 24, -24, 6, 6, 11,
            -2, -14, 20, -16, 6, -8, 3, 12, -10, 18, -4, -13, 15, -3, 4, 1, -2, 11, 14, -12, 12, 14, -4, -10, -5, 17,
            -68, 70, -13, 14, 5, -12, -5, 3, -5, 5, 10, -2, -3, 10, 7, -69, 54, 13, 0, 1, -8, -1, 18, -20, 22, -10, 5,
            -7, 11, 7, 0, -20, 15, -3, 4, 1, -2, 11, 14, -12, 12, 14, -4, -10, -5, 17, -68, 60, 6, 6, -13, -1, 19, -2,
            -12, -5, 10, 8, 5, 2, 14, -12, 12, 14, -4, -10, -5, 17, -68, 64, -11, 24, -24, 10, 2, 12, 0, -19, 18, -10,
            14, -18, 4, 0, 20, -16, 6, 14, -12, 12, 14, -4, -10, -5, 17, -68, 71, -14, 15, 2, -69, 55, 6, 11, -17, 2,
            11, -6, -5, 20, -12, -1, 3, 5, 14, -16, 14, 14, -12, 12, 14, -4, -10, -5, 17, -68, 64, 3, 0, -4, 12, -4, 4,
            -8, 6, -6, -56, 70, -17, 13, 4, -3, -6, -5, 18, -10, 14, -8, 7, -10, -4, 15, -3, 4, 1, -2, 11, -5, 54, -65,
            -6, 39, 4, -18, 13, 1, -3, 4, -56, -10, 1, 69, 1, -6, -61, 58, 9, 1, -7, 6, -6, -55, 53, 14, -12, 12, 14,
            -4, -10, -5, 17, -68, 54, 13, -1};
    /**
     * Declared above every field that uses it, so it already holds 66 when the initializers run;
     * if it were moved below them, the static block would see 0 and compute different offsets.
     * Worked values: 66 | 0x111 is 0x153 = 339, and 66 >>> 1 is 33.
     */
    private static int offsetBase = 66;
    /**
     * These two field initializers run before the static block, in declaration order. Both use the
     * two-argument boolean overload, so the Flag default and the local default are the same value.
     */
    public static ConfigEntry<Boolean> flagDefaultOff = ConfigEntry.of(decodeString(524,
            STRING_TABLE[43], STRING_TABLE[84]), false);
    public static ConfigEntry<Boolean> flagDefaultOn = ConfigEntry.of(decodeString(160,
            STRING_TABLE[0] + 1, STRING_TABLE[84]), true);
    /**
     * The fields declared without an initializer stay null until the static block below assigns
     * them.
     */
    public static ConfigEntry<String> textSetting;
    public static ConfigEntry<Long> sixtyUnits;
    public static ConfigEntry<Float> halfRatio;
    public static ConfigEntry<Integer> limitTwoThousand;
    public static ConfigEntry<Integer> secondLimitTwoThousand;
    public static ConfigEntry<Integer> limitHundred;
    public static ConfigEntry<Long> thirtyMinuteIntervalMillis;
    public static ConfigEntry<Long> fiveSecondDelayMillis;
    public static ConfigEntry<Long> twoMinuteIntervalMillis;
    public static ConfigEntry<Long> twoHourIntervalMillis;
    public static ConfigEntry<Long> secondTwoHourIntervalMillis;
    public static ConfigEntry<Long> nineHourIntervalMillis;
    public static ConfigEntry<Integer> limitTwenty;
    public static ConfigEntry<Integer> secondLimitTwenty;
    public static ConfigEntry<String> secondTextSetting;
    public static ConfigEntry<String> thirdTextSetting;
    public static ConfigEntry<String> fourthTextSetting;
    public static ConfigEntry<String> fifthTextSetting;
    public static ConfigEntry<Integer> limit2036;
    public static ConfigEntry<String> primaryModeName;
    public static ConfigEntry<String> secondaryModeName;
    public static ConfigEntry<Integer> thirdLimitTwenty;
    public static ConfigEntry<Integer> sizeLimit;
    public static ConfigEntry<Integer> secondSizeLimit;
    public static ConfigEntry<Integer> thirdSizeLimit;
    public static ConfigEntry<String> sixthTextSetting;
    public static ConfigEntry<Integer> hourInSeconds;
    public static ConfigEntry<Long> dayIntervalMillis;
    public static ConfigEntry<Integer> minuteLimit;
    public static ConfigEntry<Integer> limit61000;
    public static ConfigEntry<Long> secondDayIntervalMillis;
    public static ConfigEntry<String> emptyTextSetting;
    public static ConfigEntry<Integer> zeroDefaultSetting;
    public static ConfigEntry<Boolean> secondFlagDefaultOff;
    public static ConfigEntry<Long> tenSecondDelayMillis;
    public static ConfigEntry<Long> secondFiveSecondDelayMillis;
    public static ConfigEntry<Long> thirdFiveSecondDelayMillis;
    public static ConfigEntry<Long> oneMinuteIntervalMillis;
    public static ConfigEntry<Long> secondThirtyMinuteIntervalMillis;
    public static ConfigEntry<Long> thirdDayIntervalMillis;
    public static ConfigEntry<Long> fourthFiveSecondDelayMillis;

    static {
        // With offsetBase at 66, the offset here is 339.
        String textKey = decodeString(offsetBase | 0x111, STRING_TABLE[95], STRING_TABLE[84]);
        byte lengthByte = STRING_TABLE[18];
        // The three-argument String overload takes the first decoded string as the local default
        // and the second as the Flag default. The second decode uses base offsetBase >>> 1, which
        // is 33.
        textSetting = ConfigEntry.of(textKey, decodeString(744, lengthByte, lengthByte | 0x21),
                decodeString(1448, STRING_TABLE[46], offsetBase >>> 1));
        sixtyUnits = ConfigEntry.of(decodeString(241, STRING_TABLE[60], STRING_TABLE[84]), 60L);
        halfRatio = ConfigEntry.of(decodeString(844, STRING_TABLE[132],
                STRING_TABLE[84]), 0.5F);
        // The Flag is created with 20000 while mDefault holds 2000, so getValue yields 2000
        // whenever the flag path is off.
        limitTwoThousand = ConfigEntry.of(decodeString(1076, STRING_TABLE[43], STRING_TABLE[84]), 2000, 20000);
        // The same table byte supplies the offset, and four more than it supplies the length.
        byte offsetByte = STRING_TABLE[512];
        secondLimitTwoThousand = ConfigEntry.of(decodeString(offsetByte, offsetByte + 4, STRING_TABLE[84]),
                2000);
        limitHundred = ConfigEntry.of(decodeString(806, 35, STRING_TABLE[84]), 100);
        // The local default is 1800000 and the Flag default is 120000, so the value returned
        // depends on whether getValue takes the flag path.
        thirtyMinuteIntervalMillis = ConfigEntry.of(decodeString(386, STRING_TABLE[0],
                STRING_TABLE[84]), 1800000L, 120000L);
        // Passing 5000 twice behaves like the two-argument overload.
        fiveSecondDelayMillis = ConfigEntry.of(decodeString(548, 35, STRING_TABLE[84]), 5000L, 5000L);
        twoMinuteIntervalMillis = ConfigEntry.of(decodeString(305, 31, STRING_TABLE[84]), 120000L);
        twoHourIntervalMillis = ConfigEntry.of(decodeString(offsetBase | 0x25, 31, STRING_TABLE[84]), 7200000L);
        secondTwoHourIntervalMillis = ConfigEntry.of(decodeString(1046, STRING_TABLE[0], STRING_TABLE[84]),
                7200000L);
        nineHourIntervalMillis = ConfigEntry.of(decodeString(1249, 31, STRING_TABLE[84]), 32400000L);
        limitTwenty = ConfigEntry.of(decodeString(617, STRING_TABLE[0], STRING_TABLE[84]),
                20);
        secondLimitTwenty = ConfigEntry.of(decodeString(offsetBase | 0x505, STRING_TABLE[15],
                STRING_TABLE[84]), 20);
        secondTextSetting = ConfigEntry.of(decodeString(1329, STRING_TABLE[208], STRING_TABLE[84]),
                decodeString(offsetBase | 0x481, STRING_TABLE[0], STRING_TABLE[18]));
        thirdTextSetting = ConfigEntry.of(decodeString(191, STRING_TABLE[11], STRING_TABLE[84]),
                decodeString(1455, STRING_TABLE[0] + 1, STRING_TABLE[18]));
        fourthTextSetting = ConfigEntry.of(decodeString(1195, STRING_TABLE[43],
                STRING_TABLE[84]), decodeString(offsetBase | 0x3b4, STRING_TABLE[46], STRING_TABLE[280]));
        fifthTextSetting = ConfigEntry.of(decodeString(offsetBase | 0x2a9, STRING_TABLE[15] - 1,
                STRING_TABLE[84]), decodeString(300, STRING_TABLE[20], STRING_TABLE[280]));
        limit2036 = ConfigEntry.of(decodeString(137, STRING_TABLE[132], STRING_TABLE[84]),
                2036);
        // Both defaults come from the same name() call, so this matches the two-argument String
        // overload.
        primaryModeName = ConfigEntry.of(decodeString(offsetBase | 0x185, STRING_TABLE[512],
                STRING_TABLE[84]), zzm.zzRn.name(), zzm.zzRn.name());
        secondaryModeName = ConfigEntry.of(decodeString(offsetBase | 0x121, STRING_TABLE[0] + 1,
                STRING_TABLE[84]), zzo.zzRu.name());
        thirdLimitTwenty = ConfigEntry.of(decodeString(offsetBase | 0x208, STRING_TABLE[0] + 1,
                STRING_TABLE[84]), 20);
        sizeLimit = ConfigEntry.of(decodeString(1021, STRING_TABLE[259],
                STRING_TABLE[84]), 8192);
        byte sizeByte = STRING_TABLE[99];
        // The mask 0x17 limits the length to at most 23, whatever value the table byte holds.
        secondSizeLimit = ConfigEntry.of(decodeString(sizeByte, sizeByte & 0x17, STRING_TABLE[84]), 8192);
        thirdSizeLimit = ConfigEntry.of(decodeString(offsetBase | 0x91, STRING_TABLE[0],
                STRING_TABLE[84]), 8192);
        sixthTextSetting = ConfigEntry.of(decodeString(offsetBase | 0x289, STRING_TABLE[0] - 1,
                STRING_TABLE[84]), decodeString(260, STRING_TABLE[59], STRING_TABLE[305]));
        // Negating the table byte turns it into a positive length.
        hourInSeconds = ConfigEntry.of(decodeString(416, -STRING_TABLE[3],
                STRING_TABLE[84]), 3600);
        dayIntervalMillis = ConfigEntry.of(decodeString(773, 30, STRING_TABLE[84]), 86400000L);
        minuteLimit = ConfigEntry.of(decodeString(offsetBase | 0x385, 44,
                STRING_TABLE[84]), 60000);
        limit61000 = ConfigEntry.of(decodeString(1100, 41, STRING_TABLE[84]), 61000);
        secondDayIntervalMillis = ConfigEntry.of(decodeString(686, STRING_TABLE[0] - 1,
                STRING_TABLE[84]), 86400000L);
        // The default is the empty string for both the local side and the Flag side.
        emptyTextSetting = ConfigEntry.of(decodeString(266, 31, STRING_TABLE[84]), "");
        zeroDefaultSetting = ConfigEntry.of(decodeString(647, -STRING_TABLE[3],
                STRING_TABLE[84]), 0);
        secondFlagDefaultOff = ConfigEntry.of(decodeString(offsetBase | 0x520, STRING_TABLE[0],
                STRING_TABLE[84]), false);
        // The offset is read from the table instead of being a literal.
        tenSecondDelayMillis = ConfigEntry.of(decodeString(STRING_TABLE[280], 43,
                STRING_TABLE[84]), 10000L, 10000L);
        secondFiveSecondDelayMillis = ConfigEntry.of(decodeString(1283, 43, STRING_TABLE[84]), 5000L);
        thirdFiveSecondDelayMillis = ConfigEntry.of(decodeString(916, 48,
                STRING_TABLE[84]), 5000L);
        oneMinuteIntervalMillis = ConfigEntry.of(decodeString(1144, 48, STRING_TABLE[84]), 60000L);
        secondThirtyMinuteIntervalMillis = ConfigEntry.of(decodeString(offsetBase | 0x321, 46,
                STRING_TABLE[84]), 1800000L);
        thirdDayIntervalMillis = ConfigEntry.of(decodeString(1408, 37, STRING_TABLE[84]), 86400000L);
        // Reading index 1457 requires the table to have more than 1457 entries; otherwise class
        // initialization fails with ArrayIndexOutOfBoundsException.
        fourthFiveSecondDelayMillis = ConfigEntry.of(decodeString(offsetBase | 0x1a1, STRING_TABLE[1457] - 1,
                STRING_TABLE[84]), 5000L);
    }

    // Rebuilds an interned string from STRING_TABLE: each character is the previous one plus a table delta minus one.
    private static String decodeString(int offset, int length, int base) {
        // Copies the table into a local, and the loop reads only from that copy.
        byte[] table = STRING_TABLE;
        // Sets the first output byte directly from base; every later byte is built from it by
        // adding deltas.
        int current = 104 - base;
        int written = 0;
        // Produces four more characters than the length argument, so a length of 31 yields a
        // 35-character string.
        int size = length + 4;
        // Position is advanced before each read, so the first delta comes from table[offset+5] and
        // the byte at offset+4 itself is never read.
        int position = offset + 4;
        byte[] chars = new byte[size];
        if (table == null) {
            current = position + size - 1;
        }
        while (true) {
            // The cast keeps only the low 8 bits, so a running sum outside the byte range wraps
            // around.
            chars[written++] = (byte) current;
            if (written == size) {
                // String(byte[], int hibyte) with hibyte 0 maps each byte to a char from 0 to 255
                // treated as unsigned. intern() returns the pooled instance, so equal keys share
                // one String object.
                return new String(chars, 0).intern();
            }
            position++;
            // Each step subtracts one from the table delta. For example, a stored delta of 14
            // advances the running value by 13.
            current = current + table[position] - 1;
        }
    }

    /**
     * Holds one setting: a Flag under the decoded key plus a local default. Construction goes only
     * through the static of overloads, and each overload boxes its primitive arguments.
     */
    public static final class ConfigEntry<V> {
        /**
         * When non-null, getValue returns it ahead of both the flag and the default.
         */
        private V mOverride;
        /**
         * Built under the decoded key with the second default argument of the of overload.
         * getValue reads it only when flag reading is enabled.
         */
        private final Flag<V> mProxy;
        /**
         * Taken from the first default argument of the of overload, and returned when there is no
         * override and the flag path is off.
         */
        private final V mDefault;

        /**
         * Only the flag goes through checkNotNull; the local default is stored as given.
         */
        private ConfigEntry(Flag<V> flag, V v) {
            Preconditions.checkNotNull(flag);
            this.mProxy = flag;
            this.mDefault = v;
        }

        /**
         * The single-value overload passes the same value as both the local default and the Flag
         * default.
         */
        static ConfigEntry<Float> of(String str, float f) {
            return of(str, f, f);
        }

        /**
         * f becomes mDefault and f2 becomes the Flag default, so halfRatio uses 0.5 for both.
         */
        static ConfigEntry<Float> of(String str, float f, float f2) {
            return new ConfigEntry<>(Flag.ofFloat(str, Float.valueOf(f2)), Float.valueOf(f));
        }

        /**
         * Forwards i as both defaults.
         */
        static ConfigEntry<Integer> of(String str, int i) {
            return of(str, i, i);
        }

        /**
         * i is the local default and i2 the Flag default; limitTwoThousand passes 2000 and 20000.
         */
        static ConfigEntry<Integer> of(String str, int i, int i2) {
            return new ConfigEntry<>(Flag.ofInt(str, Integer.valueOf(i2)), Integer.valueOf(i));
        }

        /**
         * Forwards j as both defaults.
         */
        static ConfigEntry<Long> of(String str, long j) {
            return of(str, j, j);
        }

        /**
         * j is the local default and j2 the Flag default; thirtyMinuteIntervalMillis passes
         * 1800000 and 120000.
         */
        static ConfigEntry<Long> of(String str, long j, long j2) {
            return new ConfigEntry<>(Flag.ofLong(str, Long.valueOf(j2)), Long.valueOf(j));
        }

        /**
         * Forwards str2 as both defaults.
         */
        static ConfigEntry<String> of(String str, String str2) {
            return of(str, str2, str2);
        }

        /**
         * str2 becomes mDefault and str3 the Flag default.
         */
        static ConfigEntry<String> of(String str, String str2, String str3) {
            return new ConfigEntry<>(Flag.ofString(str, str3), str2);
        }

        /**
         * Forwards z as both defaults.
         */
        static ConfigEntry<Boolean> of(String str, boolean z) {
            return of(str, z, z);
        }

        /**
         * z becomes mDefault and z2 the Flag default, which Flag.ofBoolean takes as an unboxed
         * boolean.
         */
        static ConfigEntry<Boolean> of(String str, boolean z, boolean z2) {
            return new ConfigEntry<>(Flag.ofBoolean(str, z2), Boolean.valueOf(z));
        }

        /**
         * Resolution order is override first, then flag, then local default.
         */
        public V getValue() {
            V v = this.mOverride;
            if (v != null) {
                return v;
            }
            // Both conditions must hold for the flag path; && short-circuits, so Flag.hasReader is
            // not called while FeatureFlags4.ENABLED is false. Otherwise mDefault is returned,
            // even when the Flag was built with a different default.
            return (FeatureFlags4.ENABLED && Flag.hasReader()) ? this.mProxy.getValueAsProcess() : this.mDefault;
        }
    }
}
