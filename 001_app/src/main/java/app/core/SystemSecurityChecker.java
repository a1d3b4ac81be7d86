/*
 * Builds a SystemSecurityCheckResult from three device checks: two integer settings read under
 * decoded names, and the lock-screen result from KeyguardChecker. Each failing check sets its own
 * bit, and the verdict depends on whether any bit is set.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.norsavia.antivirus.systemsecurity.SystemSecurityCheckResult;
import com.norsavia.antivirus.systemsecurity.SystemSecurityVerdict;

public class SystemSecurityChecker {
    private static final byte[] cipherBytes = {41, -25, 48, 45, -7, -7, -3, 17, -13, -2, 11, -17, -3, -1, 13, -16, 10, -19, 5, 4, -17, 19, -4, -17, -2, -5, -5, 0, 1, -8, -11, 11, -3, -12, 5, -1};
    private static int seed = 0xfc;
    private final Context context;

    public SystemSecurityChecker(Context context) {
        this.context = context;
    }

    @SuppressLint(value = "InlinedApi")
    private boolean isGlobalSettingOn() {
        ContentResolver contentResolver = this.context.getContentResolver();
        // On API 17 and later the value is read from Settings.Global, and before that from
        // Settings.Secure. A missing setting defaults to 0, and only exactly 1 counts as on.
        int setting = Build.VERSION.SDK_INT >= 17 ? Settings.Global.getInt(contentResolver, SystemSecurityChecker.decode(cipherBytes[28], cipherBytes[27], cipherBytes[27]).intern(), 0) : Settings.Secure.getInt(contentResolver, SystemSecurityChecker.decode(cipherBytes[28], cipherBytes[27], cipherBytes[27]).intern(), 0);
        return setting == 1;
    }

    // Decodes an obfuscated string stored in cipherBytes.
    private static String decode(int indexKey, int lengthKey, int charKey) {
        // The read index moves forward before each delta is taken, so with indexKey 1 the first
        // delta comes from position 4, not 3. Length is 23 - 12 * lengthKey and the first byte is
        // 105 - 8 * charKey.
        int index = 25 - indexKey * 22;
        byte[] source = cipherBytes;
        int length = 23 - lengthKey * 12;
        int current = 105 - charKey * 8;
        int pos = 0;
        byte[] out = new byte[length];
        if (source == null) {
            current = length + -current + -2;
        }
        do {
            out[pos] = (byte) current;
            ++pos;
            ++index;
            if (pos == length) {
                return new String(out, 0);
            }
            current = current + -source[index] + -2;
        } while (true);
    }

    @SuppressLint(value = "InlinedApi")
    private boolean isSecureSettingOn() {
        ContentResolver contentResolver = this.context.getContentResolver();
        // Same lookup as isGlobalSettingOn, with the decode keys swapped.
        int setting = Build.VERSION.SDK_INT >= 17 ? Settings.Global.getInt(contentResolver, SystemSecurityChecker.decode(cipherBytes[27], cipherBytes[28], cipherBytes[28]).intern(), 0) : Settings.Secure.getInt(contentResolver, SystemSecurityChecker.decode(cipherBytes[27], cipherBytes[28], cipherBytes[28]).intern(), 0);
        return setting == 1;
    }

    public SystemSecurityCheckResult checkSystemSecurity() {
        // Bit 1 is set for the first setting, bit 2 for the second, and bit 4 when there is no
        // secure keyguard. For example, the first setting on plus no keyguard gives 1 | 4 = 5.
        int flags = 0;
        if (this.isSecureSettingOn()) {
            flags = 1;
        }
        if (this.isGlobalSettingOn()) {
            flags |= 2;
        }
        if (!KeyguardChecker.hasSecureKeyguard(this.context)) {
            flags |= 4;
        }
        // SystemSecurityVerdict.Safe is chosen only when flags is 0, and UnSafe otherwise. The
        // flags go with the verdict, so callers can see which checks failed.
        SystemSecurityVerdict verdict = flags == 0 ? SystemSecurityVerdict.Safe : SystemSecurityVerdict.UnSafe;
        return new SystemSecurityCheckResult(verdict, flags);
    }
}
