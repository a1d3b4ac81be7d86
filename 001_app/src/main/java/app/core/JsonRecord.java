package app.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds a named record whose level and timestamp round-trip through JSON. The constructor and
 * toJson build each key with the same decode arguments, so a read always finds what a write
 * stored.
 */
public class JsonRecord
{
    private static final byte[] keyTable = {80, 79, -12, 101, -4, 10, 12, -18, 9, 18, -4, 4, -18, 16};
    private static int keySeed;
    static {
        keySeed = 0x4f;
    }

    private final String name;
    private int level;
    private long timestamp;

    public JsonRecord(String str)
    {
        level = 0;
        timestamp = 0L;
        name = str;
    }

    public JsonRecord(String str, JSONObject jsonobject)
            throws JSONException
    {
        level = 0;
        timestamp = 0L;
        name = str;
        // keySeed is 0x4f, which is odd, so keySeed & 1 is 1 and this call is decode(1, 1, 0).
        if (jsonobject.has(decode(keySeed & 1, keySeed & 1, (keySeed & 1) - 1)
                .intern()))
            level = jsonobject.getInt(decode(
                            keySeed & 1, keySeed & 1,
                            (keySeed & 1) - 1).intern());
        // A key that is absent leaves its field at the default of 0.
        if (jsonobject.has(decode(0, 0, 1).intern()))
            timestamp = jsonobject.getLong(decode(0, 0, 1).intern());
    }

    public String getName()
    {
        return name;
    }

    public int getLevel()
    {
        return level;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public void setLevel(int i)
    {
        level = i;
    }

    public void setTimestamp(long l)
    {
        timestamp = l;
    }

    public JSONObject toJson()
            throws JSONException
    {
        JSONObject jsonobject = new JSONObject();
        jsonobject.put(decode(
                        keySeed & 1, keySeed & 1,
                        (keySeed & 1) - 1).intern(), level);
        jsonobject.put(decode(0, 0, 1).intern(), timestamp);
        return jsonobject;
    }

    // Rebuilds a key string from the byte table.
    private static String decode(int i, int j, int k)
    {
        // The output is 8 - 4*j bytes, so j=1 gives 4 and j=0 gives 8. Reads start at table[6 -
        // 3*i], and each next byte is the previous one + 1 - table[position].
        int position = 6 - 3 * i;
        byte result[] = new byte[8 - j * 4];
        byte table[] = keyTable;
        int value = 116 - 15 * k;
        if(table == null)
            value = position - result.length + 1;
        for(int index = 0;; value = (value + 1) - (int)table[position])
        {
            result[index++] = (byte)value;
            if(index == result.length)
                return new String(result, 0);
            position++;
        }
    }
}
