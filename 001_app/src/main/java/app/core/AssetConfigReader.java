/*
 * Reads two integers from the app's asset files and caches each in a static field. The asset names
 * are rebuilt at run time from encodedPath. Both getters go through readIntFromAsset, which parses
 * the first line of the asset and returns Integer.MIN_VALUE if the read or the parse fails. The
 * getters treat any negative cached value as unread, so a failure, or a negative number in the
 * file, triggers another read on the next call.
 */
package app.core;

import android.content.Context;

import com.evvania.kmsshared.KMSLog;
import com.evvania.kmsshared.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetConfigReader
{

    /**
     * decodeString reads these bytes as successive deltas, and entries of this same array also
     * serve as the arguments to decodeString, so editing one byte can change several names at
     * once.
     */
    private static final byte[] encodedPath = { 6, -29, -128, -10, -4, -8, 18, -14, -10, 3, 62, -61, -7, 8, -3, -21, -4, -8, 18, -8, -18, 7, 9,
            49, -61, -7, 8, -3, -21, 3, -10, -5, 5, -1, 66, -86, 3, 77, -84, 11, 2, -5, 66, -75, -7, 8, -3, -21, 86, -72, -14, 1, 0, 75, 3, -10, -5,
            5, -1, 66, -86, 3, 77, -82, 13, -19, -3, 12, 67, -75, -7, 8, -3, -21, 86, -72, -14, 1, 0, 75 };
    private static int decodeSeed;
    private static final String tag;
    private static int cachedValue;
    private static int cachedAltValue;

    static{
        decodeSeed = 114;
        tag = AssetConfigReader.class.getSimpleName();
        // 0x80000000 is Integer.MIN_VALUE, the negative marker that both getters read as "not
        // loaded yet".
        cachedValue = 0x80000000;
        cachedAltValue = 0x80000000;
    }

    public AssetConfigReader()
    {
    }

    public static int getConfigValue(Context context)
    {
        // Once a non-negative value is cached, the asset is not opened again.
        if(cachedValue < 0)
            cachedValue = readIntFromAsset(context, decodeString(encodedPath[64], encodedPath[52], encodedPath[52]|38).intern());
        return cachedValue;
    }

    public static int getAltConfigValue(Context context)
    {
        if(cachedAltValue < 0)
            cachedAltValue = readIntFromAsset(context, decodeString(-encodedPath[7], encodedPath[52], encodedPath[52]|50).intern());
        return cachedAltValue;
    }

    private static int readIntFromAsset(Context context, String s)
    {
        BufferedReader bufferedreader = null;
        int i;
        try
        {
            InputStream inputstream = context.getAssets().open(s);
            bufferedreader = new BufferedReader(new InputStreamReader(inputstream));
            // readLine returns null on an empty asset, and Integer.valueOf(null) throws
            // NumberFormatException, so an empty file takes the second catch.
            Integer integer = Integer.valueOf(bufferedreader.readLine());
            i = integer.intValue();
        }
        
        catch(IOException ioexception)
        {
            KMSLog.error(tag, decodeString(encodedPath[51], encodedPath[51], encodedPath[51]|24).intern() + s);
            // Returning the negative marker leaves the caller's cache unset, so the read is
            // retried later.
            return 0x80000000;
        }
        
        catch(NumberFormatException numberformatexception)
        {
            KMSLog.error(tag, decodeString(encodedPath[52], encodedPath[51], encodedPath[52]).intern() + s);
            return 0x80000000;
        }
        
        finally
        {
            Utils.closeQuietly(bufferedreader);
        }
        return i;
    }

    /**
     * Builds a string of 27 - lengthOffset bytes. The first byte is 107 - 5 * valueOffset, and
     * each later byte is the previous one minus the next table byte minus 2, reading from index 54
     * - indexOffset onward; for example, 100 followed by table byte 3 gives 95.
     */
    private static String decodeString(int lengthOffset, int valueOffset, int indexOffset)
    {
        int n = -1;
        int r = 107 - (valueOffset * 5);
        byte[] m = encodedPath;
        int q = 27 - lengthOffset;
        int s = 54 - indexOffset;
        byte[] s2 = new byte[q];
        if(m == null)
        {
            int x2 = s;
            s = s + 1;
            r = x2 + -(q - 1) - 2;
        }
        do
        {
            n = n + 1;
            s2[n] = (byte) r;
            if(n == q - 1){
            	// This deprecated hibyte constructor turns each byte into a char with high byte 0,
            	// so the cast-truncated values become chars 0 to 255.
            	return new String(s2, 0);
            }
            byte b = m[s];
            s = s + 1;
            r = r + -b - 2;
        } while(true);
    }

}
