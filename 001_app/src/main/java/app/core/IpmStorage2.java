/*
 * Resolves files under an app-private directory from Context.getDir in mode 0, with its name and
 * child names rebuilt by decodeString from a byte table. getFile caches that directory statically.
 * getDataDir and getTempDir look it up again on each call and return fixed children.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class IpmStorage2 {
    private static File cacheDir;
    private static final byte[] encodedNames = {103, 117, 11, -56, 14, 4, 25, -7, 11, -9, 23, -9, -16, 61, 4, 26, 25, 4, 7, -6, 16, 13, -14, 22, -2, 25, 3, -62, 61, 4, 26, 14, 4};
    private static int seed = 202;

    // Rebuilds a string from the encoded table.
    private static String decodeString(int offset, int lengthKey, int indexKey) {
        // The output has lengthKey + 1 bytes. The first is 105 - 2 * offset, and each later byte
        // adds the table entry and subtracts 7, reading from index indexKey + 5 on because index
        // is bumped before each read.
        int value = 105 - offset * 2;
        byte[] table = encodedNames;
        int length = lengthKey + 1;
        int index = indexKey + 4;
        int position = 0;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = value + last - 7;
        }
        while (true) {
            out[position] = (byte) value;
            if (position++ == last) {
                return new String(out, 0);
            }
            index++;
            value = value + table[index] - 7;
        }
    }

    public static File getFile(Context context, String str) {
        if (cacheDir == null) {
            // Stored after the first call, so later calls no longer use their Context for this
            // step.
            cacheDir = context.getDir(decodeString(0, -encodedNames[24], encodedNames[15]).intern(), 0);
        }
        // A null or empty name returns the directory itself; otherwise the absolute path, a
        // decoded joining string and the name are concatenated.
        return !TextUtils.isEmpty(str) ? new File(cacheDir.getAbsolutePath() + decodeString(29, 0, -1).intern() + str) : cacheDir;
    }

    static File getDataDir(Context context) {
        byte b = encodedNames[26];
        return new File(context.getDir(decodeString(0, -encodedNames[24], encodedNames[15]).intern(), 0), decodeString(b, b | 0xc, encodedNames[2]).intern());
    }

    static File getTempDir(Context context) {
        byte b = encodedNames[20];
        return new File(context.getDir(decodeString(0, -encodedNames[24], encodedNames[15]).intern(), 0), decodeString(b, b - 4, encodedNames[24] + 1).intern());
    }
}
