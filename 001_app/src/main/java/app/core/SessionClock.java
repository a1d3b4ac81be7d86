package app.core;

import java.util.GregorianCalendar;

/**
 * Option store whose defaults are captured from the clock once, when the class loads.
 */
public class SessionClock extends OptionRegistry.OptionStore
{
    private static final byte[] keyTable = {11, 85, 24, 112, 6, 13, 6, -4, 4, -23, 6, 13, 6,
            -12, 12, -17, 0, 22, -20, 12, -3, 9, 6, 13, 6, -12, 12, -17, 0, 22, -1, -9, 13, -22, 18, -12, 20, -12, -2,
            15, -2, 0, 2, 6, 13, 6, -21, 6, 13, 4, -18, 16, 7, -18, 4, 15, -11, 5, -4, 8, 6, 13, 6, -12, 12, -17, 0, 22,
            -11, -2, 0, -7, 10, 16, -1, -14, 6, 13, -21, 4, 7, 6, 13, 6, -6, -11, 14, -11, 6, 13, 6, -12, 12, -17, 0,
            22, -1, -9, 13, -22, 18, -12, 20, -11, -2, 0, -7, 10, 6, 13, 6, -20, 12, -3, 9};
    private static int keyIndex;
    private static long startMillis;
    private static int startDayOfWeek;
    private static long zoneOffsetMillis;

    static
    {
        keyIndex = 15;
        GregorianCalendar c = new GregorianCalendar();
        startMillis = c.getTimeInMillis();
        // Calendar fields 7, 11 and 12 are DAY_OF_WEEK, HOUR_OF_DAY and MINUTE.
        startDayOfWeek = c.get(7);
        c.add(11, 1);
        // Overwrites the value above with the day of week one hour after class load.
        startDayOfWeek = c.get(7);
        // Hour and minute of that shifted time, expressed in milliseconds. For example, 14:30
        // gives (14*60+30)*60000 = 52,200,000.
        zoneOffsetMillis = (long)(c.get(11) * 60 + c.get(12)) * 60000L;
    }

    public SessionClock()
    {
        super(entries3);
        loadAll();
    }

    /**
     * Must stay after the static block, because these defaults read keyIndex, startMillis,
     * startDayOfWeek and zoneOffsetMillis.
     */
    private static final OptionEntry<?> entries3[] = {
        new OptionEntry<>(decode(keyTable[16], keyTable[8], keyTable[8] | 0x22), Boolean.valueOf(false)), new OptionEntry<>(decode(keyTable[16], keyTable[86], 103), Long.valueOf(zoneOffsetMillis)), new OptionEntry<>(decode(keyTable[16], keyIndex, keyTable[30]), Integer.valueOf(startDayOfWeek)), new OptionEntry<>(decode(keyTable[16], keyTable[86], 76), Integer.valueOf(1)), new OptionEntry<>(decode(keyTable[16], keyTable[21], keyTable[57]), Long.valueOf(startMillis)), new OptionEntry<>(decode(keyTable[16], keyTable[16], -keyTable[15]), ""), new OptionEntry<>(decode(keyTable[16], -keyTable[30], -keyTable[30] | 0x52), ""), new OptionEntry<>(decode(keyTable[16], keyTable[16], keyTable[16] | 0x37), "")
    };

    // Rebuilds a key string from the byte table.
    private static String decode(int i, int j, int k)
    {
        // The output is 22 - j bytes, and the first byte is 117 + 2*i. position starts at k + 4
        // and advances before each read. Each next byte is the previous one + 1 - table[position].
        byte result[] = new byte[22 - j];
        int index = -1;
        int value = i * 2 + 117;
        byte table[] = keyTable;
        int position = k + 4;
        if(table == null)
            value = position - value + 1;
        while(true) 
        {
            index++;
            result[index] = (byte)value;
            if(index == result.length - 1)
                return (new String(result, 0)).intern();
            position++;
            value = (value + 1) - (int)table[position];
        }
    }
}
