/*
 * Converts between timestamp text and epoch milliseconds. parseTimestamp matches the text with a
 * regular expression rebuilt by decode and reads seven captured groups as year, month, day, hour,
 * minute, second and microseconds. It resolves them in a SimpleTimeZone with zero raw offset.
 * formatTimestamp goes the other way through android.text.format.Time, using the same zone ID and
 * a decoded format pattern. LicenseRecord2 relies on parseTimestamp to fill its date.
 */
package app.core;

import android.text.format.Time;

import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeUtils {
    private static final byte[] encodedTimes = {
        55, 29, 116, 114, 50, -56, -12, -27, 67, -77, 80, -8, 1, -56, -12,
        -27, 69, -79, 80, -8, 1, -56, -12, -27, 69, -79, 80, -47, 40, -56,
        -12, -27, 69, -79, 80, -21, 14, -56, -12, -27, 69, -79, 80, -21, 14,
        -56, -12, -27, 69, -79, 80, -55, 42, 2, -56, -12, 53, -2, -53, 50,
        -15, -8, -52, 51, 4, -15, -6, -54, 51, 4, -15, -6, -54, 12, 43,
        -15, -6, -54, 38, 17, -15, -6, -54, 38, 17, -15, -6, -54, 50, -6,
        -4, -4, -46, -10, -11
    };
    private static int magic = 0xac;

    public static long parseTimestamp(String timestamp) {
        {
            Pattern pattern = Pattern.compile(TimeUtils.decode(
                TimeUtils.encodedTimes[12] - 1,
                -TimeUtils.encodedTimes[67],
                TimeUtils.encodedTimes[12] - 1
            ).intern());
            Matcher matcher = pattern.matcher(timestamp);
            Vector<String> vector = new Vector();

            // Each match appends seven entries, but only indexes 0 to 6 are read, so only the
            // first match counts. An unmatched optional group is stored as null and later makes
            // Integer.parseInt throw NumberFormatException.
            while(matcher.find()) {
                vector.add(matcher.group(1));
                vector.add(matcher.group(2));
                vector.add(matcher.group(3));
                vector.add(matcher.group(4));
                vector.add(matcher.group(5));
                vector.add(matcher.group(6));
                vector.add(matcher.group(7));
            }

            // Text with no match leaves the vector empty, so the method returns 0 instead of
            // throwing.
            if (vector.size() < 7) {
                return 0L;
            } else {
                String year = vector.get(0);
                String month = vector.get(1);
                String day = vector.get(2);
                String hour = vector.get(3);
                String minute = vector.get(4);
                String second = vector.get(5);
                String microsecond = vector.get(6);
                
                {
                    int seed = TimeUtils.encodedTimes[12] - 1;
                    GregorianCalendar calendar = new GregorianCalendar(new SimpleTimeZone(0, TimeUtils.decode(23, seed, seed | 0x59).intern()));
                    // The numeric fields are Calendar constants: 1 YEAR, 2 MONTH, 5 DAY_OF_MONTH,
                    // 11 HOUR_OF_DAY, 12 MINUTE, 13 SECOND and 14 MILLISECOND.
                    calendar.set(1, Integer.parseInt(year));
                    // Calendar months are zero-based, so a captured 03 becomes 2.
                    calendar.set(2, Integer.parseInt(month) - 1);
                    calendar.set(5, Integer.parseInt(day));
                    calendar.set(11, Integer.parseInt(hour));
                    calendar.set(12, Integer.parseInt(minute));
                    calendar.set(13, Integer.parseInt(second));
                    // Microseconds are truncated to milliseconds, for example 123456 becomes 123;
                    // a group too large for an int throws NumberFormatException.
                    calendar.set(14, (int) TimeUnit.MICROSECONDS.toMillis(Integer.parseInt(microsecond)));
                    // Every field from year to millisecond has been overwritten, so the current
                    // time captured at construction does not leak into the result.
                    return calendar.getTimeInMillis();
                }
            }
        }
    }

    public static String formatTimestamp(long timestamp) {
        {
            int seed = TimeUtils.encodedTimes[12] - 1;
            // Uses the same decoded zone ID as parseTimestamp, so a value formatted here and
            // parsed back lands in the same zone.
            Time time = new Time(TimeUtils.decode(23, seed, seed | 0x59).intern());
            time.set(timestamp);

            Locale locale = Locale.ENGLISH;
            // Time.month is zero-based like Calendar, hence the +1; the six arguments must line up
            // with the decoded pattern's conversions.
            return String.format(
                locale, 
                TimeUtils.decode(
                    57,
                    31,
                    -TimeUtils.encodedTimes[5]
                ).intern(),
                time.year,
                time.month + 1,
                time.monthDay,
                time.hour,
                time.minute,
                time.second
            );
        }
    }

    /**
     * Returns lengthSeed+3 chars. The first byte is 94-valueSeed, and each later byte subtracts
     * encodedTimes[i] plus 4, with i starting at offsetSeed+4 and rising by one per char.
     */
    private static String decode(int valueSeed, int lengthSeed, int offsetSeed) {
        int ln = lengthSeed + 3;
        int v = 94 - valueSeed;
        int i = offsetSeed + 4;
        byte[] z = TimeUtils.encodedTimes;
        byte[] l = new byte[ln];

        int index = -1;
        if (z == null) {
            // this is useless. dead code
            v += -ln;
            v += -4;
            i += 1;
        }
        while (true) {
            l[index+1] = (byte)v;
            index += 1;
            if (ln - 1 == index) {
                return new String(l, 0);
            }
            v += -z[i];
            v += -4;
            i += 1;
        }
    }
}
