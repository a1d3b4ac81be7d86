/*
 * Static helpers for screen startup. They show a loading dialog while the core is still loading,
 * ask whether the core is ready, end the process, and warn when the app is installed on external
 * storage.
 */
package app.core;

import android.support.v4.app.FragmentManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.evvania.R;
import com.evvania.kmsshared.KMSApplication;

public class LockScreenController {
    public static boolean checkAndShowLoading(Context context) {
        /*
         * Если загрузка не закончена,
         * то отобразим диалоговое окно с сообщением 'идёт загрузка'.
         */
        boolean isLoading = !KMSApplication.getCore().isLoaded();
        if (isLoading) {
            new ProgressTask(context, new ScanPolicyListener(), 0,
                    context.getString(R.string.str_kts_app_loading)).start();
        }

        // True means the core was not loaded when checked and the progress dialog has been
        // started.
        return isLoading;
    }

    public static boolean isReady(){
        return KMSApplication.getCore().isReady();
    }

    public static void killProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    /**
     * Показывает диалог, если приложение установлено на внешний носитель.
     * @param context
     * @param fragmentHost
     */
    public static void applyManifestFlag(Context context, FragmentManager fragmentHost) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), 0);

            // This bit is set when the package is installed on external storage; the lookup is for
            // this app's own package, so the not-found case is ignored.
            if ((ai.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
                ExternalMemoryDialogFragment.show(fragmentHost);
            }
        } catch (PackageManager.NameNotFoundException unused) {
        }
    }

}
