/*
 * Picks at most one installed package that conflicts with this app and fills in the text for a
 * removal dialog. A package from findVersionedPackage asks the user to uninstall this app.
 * Otherwise a package from findTargetPackage or, failing that, findPackageWithVersion asks the
 * user to uninstall the other one. A null result means nothing conflicting was found.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.evvania.custom.CustomIncompatiblePackages;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

public class IncompatibleAppChecker implements CustomIncompatiblePackages {

    @Override
    public CustomIncompatiblePackages.IncompatiblePackage findInstalledPackage() {
        // Uses the shared application context, so the strings and lookups do not depend on any
        // caller's Context.
        Context context = KMSApplication.appContext;
        CustomIncompatiblePackages.IncompatiblePackage info = null;

        PackageInfo vstpackage = PackageLookup.findVersionedPackage(context);
        if (vstpackage != null) {
            // try to uninstall this
            info = new CustomIncompatiblePackages.IncompatiblePackage();
            info.packageName = vstpackage.packageName;
            info.requiredAction = CustomIncompatiblePackages.RequiredAction.UninstallThis;
            info.title = context.getString(com.evvania.R.string.str_remove_this_dialog_title);
            String thisapp = PackageLookup.getAppLabel(context, vstpackage.packageName);
            // When no label is found, the app's own name goes into the message instead.
            if (thisapp == null) {
                thisapp = context.getString(com.evvania.R.string.app_name);
            }
            info.message = context.getString(com.evvania.R.string.str_remove_this_dialog_message, thisapp);
            return info;
        }

        return buildOtherPackageInfo(context);
    }

    protected CustomIncompatiblePackages.IncompatiblePackage buildOtherPackageInfo(Context context) {
        PackageInfo vstold = PackageLookup.findTargetPackage(context);
        PackageInfo vstAny = PackageLookup.findPackageWithVersion(context);
        String depackage = null;
        // findTargetPackage wins when both lookups return a package; both are queried either way.
        if (vstold != null) {
            depackage = vstold.packageName;
        } else if (vstAny != null) {
            depackage = vstAny.packageName;
        }
        CustomIncompatiblePackages.IncompatiblePackage info = null;
        if (depackage != null) {
            info = new CustomIncompatiblePackages.IncompatiblePackage();
            info.packageName = depackage;
            info.requiredAction = CustomIncompatiblePackages.RequiredAction.UninstallOther;
            String applabel = PackageLookup.getAppLabel(context, depackage);
            if (applabel == null) {
                applabel = context.getString(com.evvania.R.string.app_name);
            }
            info.title = context.getString(com.evvania.R.string.str_remove_old_kms_dialog_title, applabel);
            // A device-admin package gets its own message text; both formats receive the label
            // three times.
            if (Utils.isDeviceAdminPackage(context, depackage)) {
                info.message =
                        context.getString(com.evvania.R.string.str_remove_old_kms_dialog_info, applabel, applabel, applabel);
            } else {
                info.message =
                        context.getString(com.evvania.R.string.str_remove_old_kms_dialog_no_deviceadmin_info, applabel,
                                applabel, applabel);
            }
        }
        // Stays null when neither lookup finds a package, and findInstalledPackage passes that
        // null straight on.
        return info;
    }

}
