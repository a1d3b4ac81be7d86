package app.core;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class CalendarUtils
{
    private static final byte[] keyTable = {72, -22, -18, -96, 0, -1};
    private static int keySeed;
    static
    {
        keySeed = 242;
    }

    public static long daysUntil(long l)
    {
        // keyTable[4] is 0, so the zone ID comes from decode(0, 0, 0), a 3-byte string.
        Calendar c1 = Calendar.getInstance(TimeZone.getTimeZone((decode(
                    keyTable[4], keyTable[4], keyTable[4])).intern()));
        Calendar c2 = (Calendar)c1.clone();
        c2.setTimeInMillis(l);
        return daysBetween(c1, c2);
    }

    public static long daysBetween(Date date, Date date1)
    {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date1);
        return daysBetween(c, c2);
    }

    public static long daysBetween(Calendar calendar, Calendar calendar1)
    {
        // Works on clones so the caller's calendars are not modified.
        calendar = truncateToDay((Calendar)calendar.clone());
        calendar1 = truncateToDay((Calendar)calendar1.clone());
        long l = calendar.getTimeInMillis();
        long l2 = calendar1.getTimeInMillis();
        // Adding each zone's offset makes both midnights comparable across zones and DST shifts.
        // 0x5265c00 is 86,400,000 ms per day, so midnights 3 days apart give 259,200,000 /
        // 86,400,000 = 3. The result is negative when the second date is earlier. Rounding keeps
        // the count where the clocks go forward at midnight: that day starts at 01:00 (or 23:00
        // the day before), an hour off a whole day.
        l += calendar.getTimeZone().getOffset(l);
        l2 += calendar1.getTimeZone().getOffset(l2);
        return Math.round((l2 - l) / (double) 0x5265c00L);
    }

    public static Calendar truncateToDay(Calendar calendar)
    {
        // Fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND. This mutates and
        // returns the same object.
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        return calendar;
    }

    // Rebuilds a key string from the byte table.
    private static String decode(int i, int j, int l)
    {
        // The output is 3 + 2*j bytes, and the first byte is 71 + 2*i. Reads start at table[4 +
        // 3*l]. Each next byte is the previous one + 6 - table[position].
        byte result[] = new byte[3 + 2 * j];
        int index = 0;
        int value = 71 + 2 * i;
        byte table[] = keyTable;
        int position = 4 + l * 3;
        if(table == null)
        {
            value = position - value + 6;
            position++;
        }
        while(true) 
        {
            result[index] = (byte)value;
            if(index == result.length - 1)
                return new String(result, 0);
            index++;
            value = (value + 6) - (int)table[position];
            position++;
        }
    }
}
