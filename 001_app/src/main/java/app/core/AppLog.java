/*
 * Sends messages to android.util.Log under a tag rebuilt from a byte table on every call. Each
 * logging method first passes an Android priority constant to isLevelEnabled and only then calls
 * the matching Log method. Warn and error priorities always pass, lower ones depend on
 * Log.isLoggable for the tag, and verbose also needs the flag read by isDebugEnabled.
 */
package app.core;

import android.util.Log;

@ReportScope
public final class AppLog
{
    private static final byte[] tagBytes=new byte[]{79, 14, -121, -23, -10, 10};
    private static int levelMarker=119;

    public static void verbose(String message)
    {
        if (isLevelEnabled(2))
        {
            Log.v(decodeTag(0, 0, 0).intern(), message);
        }
    }

	public static void verbose(String message, Throwable throwable)
	{
		if (isLevelEnabled(5))
		{
			Log.w(decodeTag(0, 0, 0).intern(), message, throwable);
		}
	}

	public static void error(String message)
	{
		if (isLevelEnabled(6))
		{
			Log.e(decodeTag(0, 0, 0).intern(), message);
		}
	}

	public static void error(String message, Throwable throwable)
	{
		if (isLevelEnabled(6))
		{
			Log.e(decodeTag(0, 0, 0).intern(), message, throwable);
		}
	}

	public static void warn(String message)
	{
		if (isLevelEnabled(5))
		{
			Log.w(decodeTag(0, 0, 0).intern(), message);
		}
	}

    // Rebuilds the log tag from the encoded byte table.
    private static java.lang.String decodeTag(int positionSeed, int valueSeed, int lengthSeed)
    {
        // lengthSeed must stay 0: a value of 1 gives a zero-length array, and the first store into
        // it throws.
        byte[] out = new byte[3 - lengthSeed * 3];
        int index = 0;
        int position = 4 + positionSeed * 4;
        int value = 65 + valueSeed * 2;
        int last = out.length - 1;
        if (tagBytes == null)
        {
            value += -position + 25;
            ++position;
        }

        while (true)
        {
            out[index] = (byte)value;

            if (index++ == last)
            {
                break;
            }

            // Each following byte is the previous one plus 25 minus the table byte at the current
            // position, read forward from index 4.
            value += -tagBytes[position] + 25;
            ++position;
        }

        // This constructor takes 0 as the high byte, so each char is the unsigned value of its
        // byte.
        return new String(out, 0);
    }

	public static void debug(String message)
	{
		if (isLevelEnabled(3))
		{
			Log.d(decodeTag(0, 0, 0).intern(), message);
		}
	}

	public static void debug(String message, Throwable throwable)
	{
		if (isLevelEnabled(3))
		{
			Log.d(decodeTag(0, 0, 0).intern(), message, throwable);
		}
	}

	public static boolean isDebugEnabled()
	{
		return FeatureFlags.section26.get().booleanValue();
	}

	/**
	 * Levels 5 and up skip isLoggable, so level 6 is always enabled, while level 2 needs both
	 * isLoggable and the flag to be true.
	 */
	public static boolean isLevelEnabled(int level)
	{
		return (level >= 5 ||
				Log.isLoggable(decodeTag(0, 0, 0).intern(), level)) && (level != 2 || isDebugEnabled());
	}

	public static void info(String message)
	{
		if (isLevelEnabled(4))
		{
			Log.i(decodeTag(0, 0, 0).intern(), message);
		}
	}

	public static void info(String message, Throwable throwable)
	{
		if (isLevelEnabled(4))
		{
			Log.i(decodeTag(0, 0, 0).intern(), message, throwable);
		}
	}

}
