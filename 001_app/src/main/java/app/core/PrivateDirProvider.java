/*
 * Returns an app-private directory from Android whose name is not a literal but is built by
 * unscramble from the keyBytes table.
 */
package app.core;

import android.content.Context;

import java.io.File;

public class PrivateDirProvider
{
    private static final byte[] keyBytes = {3, 120, 103, 73, -3, 16, -16, 12};
    private static int initialValue = 227;
    public static File getPrivateDir(Context context)
    {
        // Mode 0 asks Context.getDir for a private directory, created if absent; with arguments
        // (-1, 0, 0) unscramble yields a five-character name.
        return context.getDir(unscramble(-1, 0, 0).intern(), 0);
    }

    // Decodes an obfuscated string from keyBytes.
    private static String unscramble(int offset, int lengthStep, int base)
    {
        int value;
        int keyIndex = offset + 4;
        byte[] keyBytes = PrivateDirProvider.keyBytes;
        byte keyByte;
        // Length is 5 - 4 * lengthStep, so 5 for step 0 and 1 for step 1.
        int length = 5 - lengthStep * 4;
        int index = 0;
        byte[] buf = new byte[length];
        int sum = base * 2 + 98;
        if(keyBytes == null)
        {
            value = sum + keyIndex + 2;
        } else
        {
            value = sum;
        }
        while (true)
        {
            buf[index] = (byte) value;
            keyIndex++;
            index++;
            if (index == buf.length)
            {
                return new String(buf, 0);
            }
            // Each next char is the previous one plus the key byte plus 2; with offset -1 the
            // first key read is index 4.
            keyByte = keyBytes[keyIndex];
            sum = value + keyByte;
            value = sum + 2;
        }
    }
}
