/*
 * Reads a locale's script through a static method found by reflection, and falls back to the
 * locale's own getScript. The static initializer loads a class and a method that takes one Locale
 * argument; decodeString rebuilds both names from the byte table. getScriptCompat calls that
 * method with the locale and reads getScript on the Locale it returns. When the call fails, it
 * logs a warning under a rebuilt tag.
 */
package app.core;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public class ScriptLookup {

    private static final byte[] encodedData = {
            (byte) 24, (byte) -14, (byte) 15, (byte) 36, (byte) 0,
            (byte) 24, (byte) -12, (byte) 50, (byte) 4, (byte) 9,
            (byte) -9, (byte) 25, (byte) -37, (byte) 32, (byte) 22,
            (byte) 9, (byte) 6, (byte) -18, (byte) 35, (byte) 8,
            (byte) 0, (byte) 13, (byte) 19, (byte) -32, (byte) 40,
            (byte) -13, (byte) 24, (byte) -13, (byte) 12, (byte) 18,
            (byte) 3, (byte) -1, (byte) 7, (byte) 18, (byte) 9,
            (byte) -7, (byte) -49, (byte) 65, (byte) 0, (byte) 24,
            (byte) -65, (byte) 33, (byte) 0, (byte) 24
    };


    private static int seedValue = 226;
    private static Method localeScriptMethod;

    static {
        try {
            Class clazz = Class.forName(decodeString(encodedData[30], encodedData[11], encodedData[4]).intern());
            localeScriptMethod = clazz.getMethod(decodeString(
                    encodedData[8],
                    encodedData[9] + 1,
                    encodedData[9] + 1 + 1).intern(),
                    new Class[]{Locale.class});
        } catch (Exception ex) {
            // Any lookup failure aborts class initialization. This surfaces as an
            // ExceptionInInitializerError on first use and leaves the class unusable afterward.
            throw new IllegalStateException(ex);
        }
    }

    public static String getScriptCompat(Locale locale) {
        try {
            // The null receiver requires the method to be static. Only the two reflective
            // exceptions are caught, so a null or non-Locale result propagates as an unchecked
            // exception.
            return ((Locale) localeScriptMethod.invoke(null, locale)).getScript();
        } catch (InvocationTargetException e) {
            Log.w(decodeString(encodedData[4], encodedData[31], encodedData[18]).intern(), e);
        } catch (IllegalAccessException e) {
            Log.w(decodeString(encodedData[4], encodedData[31], encodedData[18]).intern(), e);
        }
        // Reached only after a failed invocation; it reads the script from the caller's locale
        // unchanged.
        return locale.getScript();
    }

    // Rebuilds a string from the byte table: each next character is the previous one
    // adjusted by a delta read from the table.
    private static String decodeString(int lengthSeed, int offsetSeed, int valueSeed) {
        int written = 0;
        int max = lengthSeed + 12;
        int index = (108 - valueSeed);
        int readpos = offsetSeed + 4;

        byte[] byteArray = encodedData;
        byte[] resultBytes = new byte[max];
        if (byteArray == null) {
            index = readpos + max - 6;
        }

        while (true) {
            resultBytes[written++] = (byte) index;

            if (written == max) {
                return new String(resultBytes, 0);
            }

            // Each step adds the next table byte minus 6. readpos is pre-incremented, so the first
            // delta comes from offsetSeed + 5.
            index += byteArray[++readpos] + (-6);
        }
    }
}
