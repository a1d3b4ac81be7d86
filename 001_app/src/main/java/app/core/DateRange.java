/*
 * Holds two Calendar bounds and renders them as text. Each bound is formatted with
 * DateUtils2.formatDate, placed after a decoded label, and the text ends with a closing brace.
 */
package app.core;

import java.util.Calendar;

/**
 * Date range
 */
public class DateRange {

    /*Calendar that specifies left bound of the interval*/
    public final Calendar start;
    /*Calendar that specifies right bound of the interval*/
    public final Calendar end;

    /**
     * Both references are stored as given, with no null or order check, so start may lie after
     * end.
     */
    public DateRange(Calendar start, Calendar end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(decodeString(0, 1, 0).intern());
        sb.append(DateUtils2.formatDate(start));
        sb.append(decodeString(1, 0, 1).intern());
        sb.append(DateUtils2.formatDate(end));
        sb.append("}");
        return sb.toString();
    }

    private static final byte[] encodedLabels =
            {67, -120, 61, 91, -22, -12, 22, 26, -8, -6, 14, 9, -15, 15, 6, 26, -10, 5, 62, 19, -62, -2, 17, 46};

    private static int unusedCode = 132;

    /**
     * Builds the label byte by byte. The first byte is the starting value, and each later byte is
     * the previous one minus the next table entry plus a fixed amount. The arguments choose the
     * length, the start value and the table position; for example idx1 of 0 gives 16 bytes and
     * idx1 of 1 gives 6.
     */
    private static String decodeString(int idx1, int idx2, int idx3) {
        int length = 16 - idx1 * 10;
        byte[] result = new byte[length];
        int shift = 19 - idx2 * 15;
        int offset = 68 - idx3 * 24;
        int lastIndex = length - 1;
        int keyByteIndex = shift;
        if (encodedLabels == null) {
            int previous = keyByteIndex;
            keyByteIndex++;
            offset = previous + -offset + 7;
        }
        for (int i = 0; ; i++) {
            result[i] = (byte) offset;
            if (i == lastIndex) {
                break;
            }
            int ch = encodedLabels[keyByteIndex++];
            int newChar = offset + (-ch + 7);
            offset = newChar;
        }
        // The hibyte constructor turns each byte into a char whose high byte is 0.
        return new String(result, 0);
    }
}
