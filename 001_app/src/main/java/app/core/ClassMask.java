/*
 * Works out once per process a mask showing which of several class names pass an assignability
 * check in another package's class loader, and keeps the result under one static lock. resolveMask
 * calls computeMask only while nothing is cached and names is non-empty. computeMask loads a
 * reference class through that package's context, splits names, and sets bit i of a BigInteger for
 * each name i that passes, then formats the number. If loading throws, a fixed fallback string is
 * cached instead, so later calls do not retry.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import java.math.BigInteger;
import java.util.Locale;

@Keep
public final class ClassMask {
    private static String maskResult;
    private static final byte[] classEncoded = {31, -50, 94, -112, 54, 15, 1, -60, 60, 11, 3, -5, 8, -4, -52, 54,
            6, 18, -66, 66, -5, 2, 8, -5, 22, -8, 9, 2, -61, 34, 27, 2, 8, -5, 22, -8, 9, 2, -42, 38, 0, 18, 7, -12, 16,
            16, 3};
    private static int seed = 250;
    private static final Object lock = new Object();

    private static void computeMask(Context context, String names, String packageSrc) {
        Class clazz;
        ClassLoader classLoader;
        try {
            // Flag value 3 combines CONTEXT_INCLUDE_CODE and CONTEXT_IGNORE_SECURITY, and the
            // other package's class loader needs both before it can load that package's classes.
            classLoader = context.createPackageContext(packageSrc, 3).getClassLoader();
            byte seedByte = classEncoded[40];
            int seedValue = seedByte | 0x3e;
            clazz = Class.forName(decode(seedByte, seedValue, seedValue & 0xe8).intern(), false, classLoader);
        } catch (Throwable th) {
            maskResult = decode(seed & 0x2c, seed & 0x140, classEncoded[21]).intern();
            return;
        }
        // The value starts at zero, and setBit returns a new BigInteger, so it must be reassigned.
        // For example, names that pass at indexes 0 and 2 give 5.
        BigInteger bigInteger = new BigInteger(new byte[1]);
        String[] split = names.split(decode(-classEncoded[6], classEncoded[42], classEncoded[40]).intern());
        for (int i = 0; i < split.length; i++) {
            if (ComponentHolder.getMeridianTable().isClassAssignable(classLoader, clazz, split[i])) {
                bigInteger = bigInteger.setBit(i);
            }
        }
        maskResult = String.format(Locale.US,
                decode(-classEncoded[6], classEncoded[40], classEncoded[6]).intern(), new Object[]{bigInteger});
    }

    /**
     * Returns whatever is cached without computing anything, so it gives null until resolveMask
     * has stored a result.
     */
    public static String getMaskResult() {
        String str;
        synchronized (lock) {
            str = maskResult;
        }
        return str;
    }

    // Decodes a string from the encoded byte table.
    private static String decode(int indexSeed, int valueSeed, int lengthSeed) {
        // The output is lengthSeed+1 bytes and starts at valueSeed+37. Each later byte adds the
        // next table entry, read from index indexSeed+5 onward, minus 3. The hibyte String
        // constructor turns each byte into a char from 0 to 255.
        int idx = indexSeed + 4;
        byte[] data = classEncoded;
        int size = lengthSeed + 1;
        int value = valueSeed + 37;
        int pos = 0;
        byte[] out = new byte[size];
        if (data == null) {
            value = idx + size - 3;
        }
        while (true) {
            idx++;
            out[pos++] = (byte) value;
            if (pos == size) {
                return new String(out, 0);
            }
            value = value + data[idx] - 3;
        }
    }

    public static String resolveMask(Context context, String names, String packageName) {
        String str;
        synchronized (lock) {
            if (maskResult == null && !TextUtils.isEmpty(names)) {
                computeMask(context, names, packageName);
            }
            str = maskResult;
        }
        return str;
    }
}
