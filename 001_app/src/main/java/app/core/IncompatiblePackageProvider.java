package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.evvania.R;
import com.evvania.custom.CustomIncompatiblePackages;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

/**
 * Names an installed package that must be uninstalled, with its dialog title and message.
 */
public class IncompatiblePackageProvider extends IncompatibleAppChecker {
    @Override
    public CustomIncompatiblePackages.IncompatiblePackage findInstalledPackage() {
        KMSApplication application = KMSApplication.getInstance();
        CustomIncompatiblePackages.IncompatiblePackage entry = buildOtherPackageInfo(application);
        // The fallback lookup runs only when the inherited lookup found nothing. Null means no
        // conflicting package.
        return entry == null ? buildFallbackEntry(application) : entry;
    }

    private CustomIncompatiblePackages.IncompatiblePackage buildFallbackEntry(Context context) {
        PackageInfo findInstalledPackage = InstalledPackageFinder.findInstalledPackage(context);
        if (findInstalledPackage == null) {
            return null;
        }
        CustomIncompatiblePackages.IncompatiblePackage entry = new CustomIncompatiblePackages.IncompatiblePackage();
        entry.packageName = findInstalledPackage.packageName;
        entry.requiredAction = CustomIncompatiblePackages.RequiredAction.UninstallOther;
        String appLabel = PackageLookup.getAppLabel(context, findInstalledPackage.packageName);
        if (appLabel == null) {
            // Falls back to this app's own name when the other package's label is unavailable.
            appLabel = context.getString(R.string.app_name);
        }
        entry.title = context.getString(R.string.str_remove_main_japan_dialog_title, new Object[]{appLabel});
        // The message differs by whether the package is an active device admin. Android blocks
        // uninstalling an active admin.
        if (Utils.isDeviceAdminPackage(context, findInstalledPackage.packageName)) {
            // The same label fills all three placeholders.
            entry.message = context.getString(R.string.str_remove_main_japan_dialog_info, new Object[]{appLabel, appLabel, appLabel});
        } else {
            entry.message = context.getString(R.string.str_remove_main_japan_dialog_no_deviceadmin_info, new Object[]{appLabel, appLabel, appLabel});
        }
        return entry;
    }
}
