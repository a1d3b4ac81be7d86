/*
 * Derives three dates from the configured limit time, using a calendar fixed at UTC offset zero:
 * one month, one year and fifteen days after that time. Through LicenseInfo2, getTimestamp gives
 * the one-year date and getSize the fifteen-day date; getWarningDate gives the one-month date.
 * Key, name and entry are always null, and version is always 1.
 */
package app.core;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;

public class LicenseDates implements LicenseDetails.LicenseInfo2 {
    private final long warningDate;
    private final long graceDate;
    private final long expiryDate;

    public LicenseDates() {
        long time = OptionRegistry.getLayoutOptions().getLimit();
        // A SimpleTimeZone with raw offset 0 has no daylight rules, so the added amounts are not
        // shifted by offset changes; the decoded text only sets the zone ID.
        Calendar cal = new GregorianCalendar(new SimpleTimeZone(0, decodeString(zoneIndex & 7, (zoneIndex & 7) - 2, (zoneIndex & 7) - 2).intern()));
        // The one calendar is shared, but adjustDate resets it to the limit before each add, so
        // the three results do not build on each other. GregorianCalendar clamps the day, so a
        // limit of 31 January plus one month gives the last day of February.
        warningDate = adjustDate(Calendar.MONTH, 1, cal, time);
        graceDate = adjustDate(Calendar.YEAR, 1, cal, time);
        expiryDate = adjustDate(Calendar.DAY_OF_MONTH, 15, cal, time);
    }

    private static long adjustDate(int calendarField, int amount, Calendar cal, long time) {
        cal.setTimeInMillis(time);
        cal.add(calendarField, amount);
        return cal.getTimeInMillis();
    }

    @Override
    public long getSize() { return expiryDate; }

    @Override
    public String getKey() { return null; }

    @Override
    public int getVersion() { return 1; }

    @Override
    public String getName() { return null; }

    @Override
    public long getTimestamp() { return graceDate; }

    @Override
    public BookConfig getEntry() { return null; }

    public long getWarningDate() { return warningDate; }

    @Override
    public String toString() {
        // Uses the default locale's date style and prints the one-year, one-month and fifteen-day
        // dates, in that order, between decoded labels.
        DateFormat fmt = DateFormat.getDateInstance();
        return decodeString(0, 39, 37).intern()
            + fmt.format(new Date(graceDate))
            + decodeString(encodedData[55], encodedData[42], encodedData[10]).intern()
            + fmt.format(new Date(warningDate))
            + decodeString(encodedData[55], encodedData[1], encodedData[47]).intern()
            + fmt.format(new Date(expiryDate)) + "}";
    }

    private static final byte[] encodedData = { 107, 73, 8, 64, 27, -62, 38, 4, 4, 18, 20, 47, -14, -4, 30, 55, 27, -62, 53,
            -28, 32, 13, 13, 47, -36, 23, 22, 6, 32, -4, 26, 9, 16, 57, -14, -4, 30, 55, -22, 60, -32, 15, 61, -24, 12,
            15, 18, 10, 22, 42, -14, 21, 13, 6, 10, 29, 43, -22, 23, 6, 3, 29, 55, -36, 23, 22, 6, 32, -4, 26, 9, 16,
            57, -14, -4, 30, 55, 9, 8 };
    private static int zoneIndex = 42;

    // Decodes an obfuscated string from the byte table.
    private static String decodeString(int off, int scale, int len) {
        // Produces len + 3 bytes. The first byte is 73 - off; srcIdx starts at 76 - scale and is
        // advanced before each read, with each later byte adding 15 - encodedData[srcIdx].
        int total = len + 3;
        byte[] buffer = new byte[total];
        int last = total - 1;
        byte[] src = encodedData;
        int value = 73 - off;
        int bufIdx = 0;
        int srcIdx = 76 - scale;
        if (src == null) {
            value = last + -srcIdx + 15;
        }
        for (;;) {
            buffer[bufIdx] = (byte) value;
            if (bufIdx++ == last) {
                break;
            }
            srcIdx++;
            value += -src[srcIdx] + 15;
        }
        return new String(buffer, 0);
    }
}
