/*
 * Starts the native scanning engine on a worker thread. It builds a license bit mask from
 * LicenseConfig, reads the app version, and passes device Build properties, locale and paths to
 * EngineStarter.configure. It then calls EngineStarter.start with the data directory, APK path,
 * library path and license settings. configure must run before start. A nonzero start result stops
 * the starter and surfaces as a RuntimeException from run.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.norsavia.antivirus.impl.EngineStarter;
import com.evvania.ksn.locator.ServiceLocator;
import com.evvania.ksn.locator.SystemSettings;

public class EngineStartTask implements Runnable {

    final EngineStarter starter;
    final String cachePath;
    final String productName;
    final int flags;

    public EngineStartTask(EngineStarter starter, String cachePath,
            String productName, int flags) {
        this.starter = starter;
        this.cachePath = cachePath;
        this.productName = productName;
        this.flags = flags;
    }

    @Override
    public void run() {
        final SystemSettings systemSettings = ServiceLocator.getInstance()
                .getSystemSettings();
        final ServiceStateStorage stateStorage = ServiceStateHolder2.getInstance();
        final LicenseConfig licenseConfig = LicenseConfig.getInstance();

        // The license options are packed into a bit mask: legacy 1, trial 2, offline 4, activated
        // 16, auto-update 32. For example, an activated licence that allows offline use gives 4 +
        // 16 = 20.
        int licenseFlags = 0;
        if (licenseConfig.isLegacyMode()) {
            licenseFlags |= 1;
        }
        if (licenseConfig.isAutoUpdateEnabled()) {
            licenseFlags |= 32;
        }
        if (licenseConfig.isTrialAllowed()) {
            licenseFlags |= 2;
        }
        if (licenseConfig.isOfflineAllowed()) {
            licenseFlags |= 4;
        }
        if (licenseConfig.isActivated()) {
            licenseFlags |= 16;
        }

        final Context context = SdkController.getInstance().getContext();

        // If the app's own package lookup fails, appVersion stays null and is passed to configure
        // as null.
        String appVersion = null;
        try {
            final PackageManager pm = context.getPackageManager();
            final PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            appVersion = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Configuration must come before start in this method, because start relies on the starter
        // already carrying these device and locale values.
        EngineStarter.configure(this.starter, appVersion, stateStorage.getTitle(),
                stateStorage.getSummary(), Build.FINGERPRINT, Build.ID, Build.MANUFACTURER,
                Build.MODEL, Build.PRODUCT, Build.TYPE, Build.VERSION.CODENAME,
                Build.VERSION.INCREMENTAL, Build.VERSION.RELEASE,
                context.getResources().getConfiguration().locale.toString(),
                this.cachePath);
        // The engine signals success with 0. Any other result is treated as a failure below.
        int res = EngineStarter.start(this.starter, this.productName, Build.VERSION.RELEASE,
                systemSettings.getDataDir(),
                context.getApplicationContext().getApplicationInfo().sourceDir,
                licenseFlags, stateStorage.getSize(), LicenseConfig.getInstance().getExpiryDate(),
                EngineStarter.getLibraryPath(context), this.flags,
                licenseConfig.isSignatureRequired(),
                licenseConfig.isNotificationEnabled(),
                licenseConfig.isAntiTamperEnabled(),
                decode(-table[13], -table[13], -table[13]).intern(),
                Environment.getExternalStorageDirectory().getAbsolutePath());

        if (res != 0) {
            // The starter is stopped before the exception is thrown, so a failed start does not
            // leave it running when the error leaves run.
            EngineStarter.stop(this.starter);
            throw new RuntimeException(decode(table[5], table[5], table[5]).intern());
        }
    }

    private static final byte[] table = {30, -85, 77, -18, -13, 0, 3, -3, 82, -73, -5, 78, -83,
            -1, 19, -17, -2, 11, -5, 7, 71, -78, 13, -19, 11, -13, 17, 69, -69, -9, 7, -2, -5, 9,
            48, -1, -20, -30, 0, -2, -4, 2, -6, 10};
    private static int offset = 7;

    /**
    * Decode string
    */
    private static String decode(int key, int count, int scramble) {
        int index = 0;
        int value = 101 - count * 4;
        byte[] data = table;
        int position = key * 30 + 4;
        int length = 31 - scramble * 20;
        byte[] strbytes = new byte[length];
        int last = length - 1;
        // The table is a non-null final array, so this branch is not taken.
        if (data == null) {
            value += -position++;
        }
        while (true) {
            strbytes[index] = (byte) value;
            if (index == last) {
                return new String(strbytes, 0);
            }
            index++;
            byte b = data[position];
            position++;
            value += -b;
        }
    }

}
