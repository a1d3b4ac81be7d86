/*
 * Works out whether the device has a secure lock screen and returns it as an int flag value.
 * getKeyguardFlags loads a class by a decoded name and builds it with the Context. On API levels
 * above 22 it asks KeyguardManager.isKeyguardSecure; on older levels it calls a decoded
 * no-argument method on the reflected instance. hasSecureKeyguard compares that result with
 * 131072.
 */
package app.core;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;

final class KeyguardChecker {
    private static final byte[] cipherBytes = {111, -12, -18, -18, -11, 3, 64, -50, -12, 11, -13, 4, 7, 6, 55, -58, -4, -5, 16, -12, 5, 14, -10, 63, -72, 15, 6, -2, 3, -14, 71, -29, -34, 13, -7, 28, -16, -18, 1, 16, -12, 5, 26, -30, 12, -2, -6, 7, -19, 19, -13, 21, -16, 15, 3, -14, 52, -33, -16, 12, -12, 18, 22, -16, -17, 1, -3, 9, -2, 15, 20, -35, 21, -10, 4, -10, -4};
    private static int seed = 0xec;

    static int getKeyguardFlags(Context context) {
        int flags = 0;
        try {
            int key = cipherBytes[38] - 1;
            // The reflected instance is built on every API level. If loading or constructing the
            // class fails, flags stays 0 even where only KeyguardManager would be used.
            Class<?> clazz = Class.forName(KeyguardChecker.decode(key, key, -cipherBytes[7]).intern());
            Object instance = clazz.getConstructor(new Class[]{Context.class}).newInstance(new Object[]{context});
            if (Build.VERSION.SDK_INT > 22) {
                flags = ((KeyguardManager) context.getSystemService(KeyguardChecker.decode(-cipherBytes[27], cipherBytes[67], cipherBytes[12]).intern())).isKeyguardSecure() ? 131072 : 0;
            } else {
                int charKey = cipherBytes[38];
                int lengthKey = cipherBytes[20];
                flags = (Integer) clazz.getMethod(KeyguardChecker.decode(charKey, lengthKey, lengthKey - 5).intern(), new Class[0]).invoke(instance, new Object[0]);
            }
        } catch (Exception e) {
            // Any reflection or service failure is logged and returned as 0, which
            // hasSecureKeyguard reads as no secure keyguard.
            DebugLog2.logException(e);
        }
        return flags;
    }

    // Decodes an obfuscated string stored in cipherBytes.
    private static String decode(int charKey, int lengthKey, int indexKey) {
        // Length is 44 - 4 * lengthKey, the first byte is 99 + 4 * charKey, and deltas start at
        // index 54 - indexKey. Each next byte subtracts the delta and adds 1, and the parameter
        // order differs from the other decode helpers.
        int current = 99 + charKey * 4;
        byte[] source = cipherBytes;
        int length = 44 - lengthKey * 4;
        int index = 54 - indexKey;
        int pos = 0;
        byte[] out = new byte[length];
        int last = length - 1;
        if (source == null) {
            current = index + -last + 1;
            index++;
        }
        do {
            out[pos] = (byte) current;
            if (pos++ == last) {
                return new String(out, 0);
            }
            current += (-source[index] + 1);
            ++index;
        } while (true);
    }

    static boolean hasSecureKeyguard(Context context) {
        int flags = KeyguardChecker.getKeyguardFlags(context);
        // On older API levels the reflected method's raw int is compared directly, so any value of
        // at least 131072 counts, not only that exact value.
        return flags >= 131072;
    }
}
