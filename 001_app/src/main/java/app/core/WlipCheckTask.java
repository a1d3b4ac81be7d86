/*
 * For one installed package, computes the APK and DEX MD5 digests of its source file, passes them
 * to a Wlip check, and appends both digests as a 32-byte record to the stored level data. The run
 * returns early if the package is not found or if either digest is null. The record is appended
 * whatever the check returns, and the store is reset afterwards.
 */
package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.dorrarex.components.statistics.popularity.Wlip;
import com.dorrarex.components.statistics.popularity.WlipTrustScenario;
import com.dorrarex.components.statistics.popularity.WlipVerdict;
import com.dorrarex.components.statistics.popularity.Wlips;
import com.evvania.ksn.locator.ServiceLocator;

public class WlipCheckTask implements Runnable {
    private static int debugFlags = 15;
    private static final byte[] keyBytes = { 3, 120, 103, 73, 36, 5, 29, 41, 19, -29, 37, 29, 19, 57, 43, -57, 40, 17, 20 };
    private static final String TAG = WlipCheckTask.class.getSimpleName();
    private final Context context;
    private final String packageName;
    private final Settings4 statsStore;
    private final WlipVerdict verdict;
    private final WlipTrustScenario trustScenario;

    public WlipCheckTask(Context context, Settings4 statsStore, String packageName, WlipVerdict verdict, WlipTrustScenario trustScenario) {
        this.context = context;
        this.statsStore = statsStore;
        this.packageName = packageName;
        this.verdict = verdict;
        this.trustScenario = trustScenario;
    }

    // Decodes one of the obfuscated strings stored in keyBytes.
    private static String decodeString(int indexSeed, int lengthSeed, int valueSeed) {
        byte[] table = keyBytes;
        // The output has 6 + 5 * lengthSeed bytes. The first byte is 75 - 43 * valueSeed, and each
        // later byte adds 26 - keyBytes[index], starting at index 4 + 5 * indexSeed.
        int index = 4 + (indexSeed * 5);
        int pos = 0;
        int length = 6 + (lengthSeed * 5);
        byte[] out = new byte[length];
        int last = length - 1;
        int value = 75 - (valueSeed * 43);
        if (table == null) {
            value = value + (-last) + 26;
            index++;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos != last) {
                value += (-table[index]) + 26;
                index++;
                pos++;
            } else {
                return new String(out, 0);
            }
        }
    }

    @Override // java.lang.Runnable
    public void run() {
        PackageInfo packageInfo;
        try {
            // Flag 64 is PackageManager.GET_SIGNATURES, so the package info includes signatures
            // for the check.
            packageInfo = this.context.getPackageManager().getPackageInfo(this.packageName, 64);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
        byte[] apkMd5 = Wlips.getApkMd5(applicationInfo.sourceDir);
        byte[] dexMd5 = Wlips.getDexMd5(applicationInfo.sourceDir);
        if (apkMd5 == null || dexMd5 == null) {
            return;
        }
        // A true result only adds a debug log, and the append below runs either way.
        if (new Wlip(ServiceLocator.getInstance().getNativeHandle()).難經本義(this.context, packageInfo, apkMd5, dexMd5, this.verdict, this.trustScenario)) {
            Log.d(decodeString(0, 0, 0).intern(), TAG + decodeString(debugFlags & 1, debugFlags & 1, debugFlags & 1).intern());
        }
        // Append a 32-byte record (APK MD5 followed by DEX MD5) to the stored data.
        byte[] levelData = this.statsStore.getLevelData();
        // With no stored data, the new record starts at offset 0.
        int length = levelData == null ? 0 : levelData.length;
        byte[] buffer = new byte[length + 16 + 16];
        if (levelData != null) {
            System.arraycopy(levelData, 0, buffer, 0, levelData.length);
        }
        // Exactly 16 bytes of each digest are copied, so both must be at least that long. For 64
        // stored bytes, the buffer is 96 bytes, with the APK digest at 64 to 79 and the DEX digest
        // at 80 to 95.
        System.arraycopy(apkMd5, 0, buffer, length, 16);
        System.arraycopy(dexMd5, 0, buffer, length + 16, 16);
        this.statsStore.setRateData(buffer);
        this.statsStore.reset();
    }
}
