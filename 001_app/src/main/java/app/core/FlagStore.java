package app.core;

/**
 * Accessors cover indices 1 to 4. Index 0, an Integer defaulting to 0, has none here, and the
 * entries order fixes which index is which.
 */
public class FlagStore extends OptionRegistry.OptionStore
{
    private static final byte[] keyTable = {8, -75, -68, -79, 14, -17, 25, -17, 14, 5, -20, -1, 19, -17, -2, 21,
            -21, 11, -4, 8, 6, -10, -5, 15, -14, -6, 14, -17, 25, -17, 14, 5, -2, -13, -6, 11, -10, 3, 15, -12, 14, -20,
            11, -7, -8, 9, 18, -5, 1, 6, -3, -16, 3, -8, 4, 14, -13, 19, -24, 14, -17, 25, -17, 14, 5, -4, -12, 2, -3,
            4, 7, -15, 15, 1, -18, 3, 0, 13, -9, -6, 21, -24, 14, -17, 25, -17, 14, 5, -20, -1, 15, -11, 14, -17, 25,
            -17, 14, 5, -4, -12, 2, -3, 4, 7, -15, 15, 1};
    private static int keySeed;
    static
    {
        keySeed = 84;
    }

    public FlagStore()
    {
        super(entries);
        loadAll();
    }

    public boolean isReady()
    {
        return ((Boolean)getValue(1)).booleanValue();
    }

    public void markReady()
    {
        setValue(1, Boolean.valueOf(true));
    }

    public long getLastTime()
    {
        return ((Long)getValue(2)).longValue();
    }

    public void setLastTime(long l)
    {
        setValue(2, Long.valueOf(l));
    }

    public int getPriority()
    {
        return ((Integer)getValue(3)).intValue();
    }

    public void setPriority(int i)
    {
        setValue(3, Integer.valueOf(i));
    }

    public boolean isHidden()
    {
        return ((Boolean)getValue(4)).booleanValue();
    }

    public void setHidden(boolean flag)
    {
        setValue(4, Boolean.valueOf(flag));
    }

    /**
     * Whether the app may post notifications: the system's per-app switch (Android 7 and later;
     * earlier systems have none, so always true).
     */
    public boolean areNotificationsEnabled()
    {
        if (android.os.Build.VERSION.SDK_INT < 24)
            return true;
        return ((android.app.NotificationManager) com.evvania.kmsshared.KMSApplication.appContext
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE)).areNotificationsEnabled();
    }

    /**
     * Must stay below keyTable, since decode reads it during static initialization.
     */
    private static final OptionEntry<?> entries[] = {
        new OptionEntry<>(decode(keyTable[45], keyTable[76], -keyTable[21]), Integer.valueOf(0)), new OptionEntry<>(decode(keyTable[76], keyTable[9], keyTable[77]), Boolean.valueOf(false)), new OptionEntry<>(decode(44, keyTable[9], keyTable[20]), Long.valueOf(0L)), new OptionEntry<>(decode(33, keyTable[9], keyTable[0]), Integer.valueOf(1)), new OptionEntry<>(decode(23, keyTable[54], keyTable[76]), Boolean.valueOf(false))
    };

    // Rebuilds a key string from the byte table.
    private static String decode(int i, int j, int k)
    {
        // The output is 29 - k bytes, and the first byte is 99 + 4*j. position starts at 91 - 2*i
        // and is incremented before the read, so the first byte taken is table[92 - 2*i]. Each
        // next byte subtracts table[position] from the previous one.
        byte result[] = new byte[29 - k];
        int index = 0;
        int value = 99 + 4 * j;
        byte table[] = keyTable;
        int position = 91 - 2 * i;
        if(table == null)
            value = position - (result.length - 1);
        while(true) 
        {
            position++;
            result[index] = (byte)value;
            if(index == result.length - 1)
                return (new String(result, 0)).intern();
            index++;
            value += -(int)table[position];
        }
    }
}
