/*
 * Checks whether a separately installed target package is present, correctly signed, recent enough
 * and enabled, and turns a failing status into an error dialog or an exception.
 * isGooglePlayServicesAvailable is the main path. It first checks the caller's own manifest
 * meta-data through verifyMetaData, then reads the target package's info, compares its signatures
 * through SignatureVerifier3, compares normalized version codes and finally checks the enabled
 * flag, returning 0 or a non-zero status. createErrorDialog and showDialog turn such a status into
 * a dialog hosted by a support or framework fragment manager. Static state guarded by one lock
 * caches the caller's package name, its meta-data version and a three-valued signature result, and
 * the string constants are rebuilt at run time by decodeString from one byte table.
 */
package core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.UserManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.ErrorDialogFragment;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.RepairableExceptions;
import com.google.android.gms.common.SupportErrorDialogFragment;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import app.core.AndroidVersion;
import app.core.Codec;
import app.core.ErrorStrings;
import app.core.HostActivity;
import app.core.PlayServicesUtil;
import app.core.SignatureVerifier3;
import app.core.StartActivityClickListener;

public final class PlayServicesChecker {
    private static int decodeSeed = 143;
    /**
     * Source table for decode: a string is read as a starting value followed by signed deltas, so
     * entries only have meaning relative to the ones before them. Some entries are also passed as
     * plain int arguments to decodeString.
     */
    private static final byte[] encodedStrings = { 34, -127, 35, 40, 0, -8, 5, -7, -21, 28, -11, 24, -38, 18, 13, 4, -13, -6, 2, 14, -46, 45, 0, -3, 3, -46, 37, -8, 11, 3, -8, 40, 0, -8, 5, -7, -69, 48, 28, -11, 24, -89, 83, -14, 13, 4, -13, -6, 2, 14, -83, 79, 6, -1, -84, 79, -9, -70, 68, -3, 19, -15, -55, -14, 0, 50, 19, 12, 4, -12, 9, -13, 14, -83, 12, -2, -63, 57, 8, 0, -8, 5, -7, -55, 69, -10, -5, 1, 18, -14, 5, -10, 1, 13, -2, 65, 13, -10, 14, -3, -6, -5, -42, 60, -21, 11, 9, -16, -40, -27, 30, 41, 5, 6, -15, 2, -2, 13, -67, 56, 8, 0, -8, 5, -7, -6, 17, -4, -11, 24, -26, 20, -14, 13, 4, -13, -6, 2, 14, -20, 23, -17, 13, 1, -10, 6, -1, -76, -2, 15, 15, -13, 14, 1, -2, -9, -6, 17, -15, -1, -5, 17, 2, -3, -9, 3, 3, -7, 40, 0, -8, 5, -7, -21, 28, -11, 24, -38, 18, 13, 4, -13, -6, 2, 14, -83, 78, 1, 5, -84, 65, 21, -21, 8, 3, -11, 1, 10, -7, -69, 68, 17, -16, -69, 84, -5, -79, 69, 13, 0, -3, 3, -82, 40, 0, -8, 5, -7, -21, 28, -11, 24, -38, 18, 13, 4, -13, -6, 2, 14, -30, 31, -11, 3, -14, 0, 57, 22, 6, -85, 77, 8, -2, 1, -84, 72, -7, 21, -17, -69, 84, -12, -3, 15, 0, -1, 1, 3, 40, 0, -8, 5, -7, -69, 48, 28, -11, 24, -89, 83, -14, 13, 4, -13, -6, 2, 14, -83, 77, -4, 10, 0, -10, 5, -7, -71, 87, -15, -3, 9, -78, 71, -2, 15, 0, -11, 5, -7, -71, 65, 15, 0, -4, -3, -6, -2, 19, -11, 6, -1, -78, 73, 5, -8, 9, -65, 7, 0, 0, 0, 28, 49, -8, 15, -19, -52, 55, -3, 19, -19, -65, 65, 13, -10, 14, -3, -6, -5, -42, 52, -13, 12, -8, -40, -27, 20, -3, -69, 77, -8, 15, -19, -52, 55, -3, 19, -19, -65, 84, -19, 6, -71, 73, 5, -78, 89, -10, 6, -3, -82, 65, 15, 0, -73, 76, -83, 33, 45, -10, 14, -3, -6, -5, -23, 20, 13, -5, -3, -1, 14, 1, -70, 74, -11, -1, -76, 68, 11, -10, 14, -83, 78, 1, 5, -84, 72, -7, 21, -17, -69, 84, -12, -3, -69, 82, -9, -2, 1, 12, -84, 86, -21, 11, 9, -16, -55, -14, 0, 37, 51, -8, -11, -2, 17, -15, -1, -68, 12, -2, -63, 51, 13, -10, 14, -3, -6, -5, -54, 72, -17, 9, -10, 5, 5, -7, 20, -3, 8, -8, -55, 22, 37, -8, 11, 3, -8, -57, 19, 43, -7, 13, 2, 20, 1, 10, -83, 33, 34, 17, -11, 13, -13, 11, 5, -89, 68, 11, -10, 14, -83, 78, 1, 5, -84, 83, 2, -5, 0, -1, 3, 2, -84, 38, 44, -17, 6, 6, -8, 9, 6, -1, -69, 40, 0, -8, 5, -7, -69, 48, 28, -11, 24, -89, 51, 33, -5, 3, -13, -69, 83, -10, -2, 7, -13, 19, 1, -3, -13, -69, 73, 5, 8, -21, 11, -3, -5, -54, -33, 82, -13, 12, 4, -12, 9, -13, -1, -68, 77, -8, 15, -19, -52, 55, -3, 19, -19, -65, 84, -19, 6, -71, 73, 5, -78, 89, -10, 6, -3, -82, 65, 15, 0, -73, 76, -83, 33, 45, -10, 14, -3, -6, -5, -23, 20, 13, -5, -3, -1, 14, 1, -70, 74, -11, -1, -76, 68, 11, -10, 14, -83, 78, 1, 5, -84, 69, 19, -15, 10, 1, -70, -14, 0, 57, 22, 6, -85, 77, 8, -2, 1, -84, 72, -7, 21, -17, -69, 84, -12, -3, -69, 70, 9, -3, 0, 3, 8, -14, 5, -7, -71, 68, 1, -2, 9, -11, 17, -17, 19, -11, 6, -1, -78, 87, -14, 11, -12, 1, 5, -78, 84, -12, -3, -69, 28, 37, 15, 0, -4, -3, -6, -2, 19, -11, 6, -1, -48, -30, 69, 7, -7, 8, -8, 9, 6, -58, -26, 0, 0, 0, 0, 28, 49, -8, 15, -19, -52, 55, -3, 19, -19, -65, 65, 13, -10, 14, -3, -6, -5, -42, 52, -13, 12, -8, -40, -27, 65, 12, -2, -63, 57, 8, 0, -8, 5, -7, -55, 51, 13, -10, 14, -3, -6, -5, -54, 57, 6, 6, -69, 72, -17, 13, 1, -10, 6, -1, -76, -2, 65, 13, -10, 14, -3, -6, -5, -42, 60, -21, 11, 9, -16, -40, -27, 30, 41, 5, 6, -15, 2, -2, 13, -67, 56, 8, 0, -8, 5, -7, -6, 17, -4, -11, 24, -26, 20, -14, 13, 4, -13, -6, 2, 14, -20, 23, -17, 13, 1, -10, 6, -1, -76, -2, 15, 15, 70, 9, -3, 0, 3, 8, -14, 5, -7, -71, 68, 1, -2, 9, -11, 17, -17, 19, -11, 6, -1, -78, 87, -14, 11, -12, 1, 5, -78, 84, -12, -3, -69, 28, 37, 15, 0, -4, -3, -6, -2, 19, -11, 6, -1, -48, -30, 69, 7, -7, 8, -8, 9, 6, -58, -26, 40, 0, -8, 5, -7, -69, 48, 28, -11, 24, -89, 83, -14, 13, 4, -13, -6, 2, 14, -83, 83, -10, -2, 7, -13, 19, 1, -3, -13, -69, 73, 5, 8, -21, 11, -3, -5, -54, 12, -2, -63, 57, 8, 0, -8, 5, -7, -55, 51, 13, -10, 14, -3, -6, -5, -54, 57, 6, 6, 40, 0, -8, 5, -7, -69, 48, 28, -11, 24, -89, 51, 18, 13, 4, -13, -6, 2, 14, -83, 78, 1, 5, -84, 65, 21, -21, 8, 3, -11, 1, 10, -7, 40, 0, -8, 5, -7, -69, 48, 28, -11, 24, -89, 51, 33, -5, 3, -13, -69, 73, 10, -83, 78, -9, 4, 11, -12, -3, 13, -82, 73, 5, 5, 1, -19, 11, 0, -7, -1, -68, 78, 1, 3, -82, 85, -5, -12, -3, 19, -11, 5, -7, -57, -7, 65, 13, -10, -68, 84, -12, 1, 10, -83, 67, -2, 11, 0, -76, 85, -2, -14, -1, -68, 80, -15, 2, 8, -10, 6, -2, -69, 7, -2, 3, -16, 12, -2, -63, 57, 8, 0, -8, 5, -7, -55, 51, 13, -10, 14, -3, -6, -5, -54, 57, 6, 6, -69, 72, -17, 13, 1, -10, 6, -1, 10, -44, 40, 0, -8, 5, -7, -21, 28, -11, 24, -38, 18, 13, 4, -13, -6, 2, 14, -50, 53, -21, 8, 3, -11, 1, 10, -7, -69, 83, -11, 7, 6, -9, -8, -68, 79, -1, -2, 13, -89, 66, 3, -69, 67, -2, 11, 0, -7, -1, -68, 87, -14, 11, -12, -72, 35, 44, -1, 6, -15, 19, -4, -84, 70, 12, -3, -2, -77, 89, -10, 6, -3, -82, 65, 15, 0, -4, -3, -6, -2, 19, -11, 6, -1, -71, 76, -83, 80, -15, 2, 8, -10, 6, -2, -55, -14, 33, -33, 80, 2, -13, 17, -13, 6, 6, -2, -83, 67, -2, 11, 0, -76, 85, -2, -14, -1, -68, 80, -15, 2, 8, -10, 6, -2, -69, 7, 66, 19, -1, -84, 70, 9, 6, -7, -10, -68, 70, 9, 6, -7, -10, -68, 66, 19, -1, 40, 0, -8, 5, -7, -69, 48, 28, -11, 24, -89, 83, -14, 13, 4, -13, -6, 2, 14, -83, 73, 10, -83, 77, -4, 10, 0, -10, 5, -7, -57, 20, -3, -69, 39, 40, 0, -8, 5, -7, -69, 48, 28, -11, 24, -89, 83, -14, 13, 4, -13, -6, 2, 14, -83, 82, -13, 14, -4, 6, -3, -15, 2, 14, -83, 87, -18, 13, -13, -69, 78, 1, 5, -84, 70, 9, 6, -7, -10, -54, -14, 35, 37, -3, -2, 8, -75, 89, -10, 6, -3, -82, 80, 2, -3, -5, -5, -2, 17, -84, 67, 12, -1, -8, 3, -2, 14, -3, -17, 19, -11, 6, -1, -78, 84, -5, -79, 69, 9, 5, 2, -3, -13, -69, 84, -12, -7, 19, -84, 84, -12, -3, -69, 82, -13, 14, -4, 6, -3, -15, 2, 14, -83, 65, 17, -13, -69, 73, 5, -11, 9, 9, -17, 1, -1, -54, 1, 5, -11, -3, 3, -6, -2, 19, -11, 6, -1, 20, 1, 10, -83, 83, -11, 7, 6, -9, -8, -68, 78, -9, 17, -17, 13, -82, 72, -7, 15, 0, -11, 9, -64, -2, -14, 13 };
    /**
     * Package name of the first context seen by verifyMetaData. Later calls must pass a context
     * with the same package name or they get an IllegalArgumentException. Guarded by lock.
     */
    private static String cachedPackageName = null;
    /**
     * Version read from that package's manifest meta-data, or null when the package has no
     * meta-data bundle or the lookup failed. It is set in the same locked block as
     * cachedPackageName.
     */
    private static Integer cachedMetaDataVersion = null;
    /**
     * Guards cachedPackageName, cachedMetaDataVersion and trustedSignatureState.
     */
    private static final Object lock = new Object();
    /**
     * -1 means not yet checked, 1 means a matching signature was found, and 0 means no match or no
     * such package. hasTrustedSignature moves it off -1 at most once.
     */
    private static int trustedSignatureState = -1;
    /**
     * When true, verifyMetaData returns at once without doing any of its checks.
     */
    private static final AtomicBoolean packageNameChecked;
    /**
     * Set by the first cancelNotification call, so the cancel is attempted once per process.
     */
    static final AtomicBoolean notificationCancelFlag;
    /**
     * The version this client expects. It must equal the caller's meta-data value exactly, and
     * after normalizing it must not exceed the installed package's version code.
     */
    @Deprecated
    public static final int clientVersionCode;
    /**
     * When true, matchesBuildType returns testModeMatchesBuildType instead of comparing
     * Build.TYPE.
     */
    public static boolean testMode;
    /**
     * The answer matchesBuildType gives while testMode is set.
     */
    public static boolean testModeMatchesBuildType;
    
    static {
        PlayServicesChecker.testMode = false;
        PlayServicesChecker.testModeMatchesBuildType = false;
        notificationCancelFlag = new AtomicBoolean();
        packageNameChecked = new AtomicBoolean();
        // loadVersionCode returns the constant 8115000, so clientVersionCode is fixed when the
        // class loads.
        clientVersionCode = loadVersionCode();
    }
    
    /**
     * Loads the target package's resources through the package manager and returns null instead of
     * throwing when that package is not installed.
     */
    public static Resources getGmsResources(final Context context) {
        try {
            return context.getPackageManager().getResourcesForApplication(decodeString(encodedStrings[191], encodedStrings[1022], encodedStrings[1022] | 0x1b4));
        }
        catch (PackageManager.NameNotFoundException ex) {
            return null;
        }
    }
    
    /**
     * Reads this app's own application restrictions on JellyBean MR2 and later, and reports true
     * when one restriction string equals a fixed value. On older releases it returns false.
     */
    public static boolean hasApplicationRestriction(final Context context) {
        if (AndroidVersion.isAtLeastJellyBeanMr2()) {
            final UserManager userManager = (UserManager)context.getSystemService(decodeString(encodedStrings[24], encodedStrings[1003], encodedStrings[4]));
            // Restrictions are looked up for the caller's package, not the target package.
            final Bundle applicationRestrictions = userManager.getApplicationRestrictions(context.getPackageName());
            // The decoded constant is the receiver of equals, so a missing key, for which
            // Bundle.getString returns null, simply yields false.
            if (applicationRestrictions != null && decodeString(encodedStrings[24], encodedStrings[204], 369).equals(applicationRestrictions.getString(decodeString(encodedStrings[126], encodedStrings[414], 1259)))) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns the name of the application corresponding to the given context.
     */
    public static String getAppName(final Context context) {
        String name = context.getApplicationInfo().name;
        // The fallback has two steps: first the package name, then the label from the package
        // manager. A failed lookup leaves the package name as the result.
        if (TextUtils.isEmpty((CharSequence)name)) {
            name = context.getPackageName();
            final PackageManager packageManager = context.getApplicationContext().getPackageManager();
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            }
            catch (PackageManager.NameNotFoundException ex) {}
            if (applicationInfo != null) {
                name = packageManager.getApplicationLabel(applicationInfo).toString();
            }
        }
        return name;
    }
    
    private static int loadVersionCode() {
        return 8115000;
    }
    
    /**
     * Builds an AlertDialog for a non-zero status. Its message, optional cancel listener, positive
     * button that starts the resolution intent, and title each come from ErrorStrings for that
     * code. Status 0 yields null, and that is the only case that returns null.
     */
    private static Dialog createErrorDialog(int errorCode, final Activity activity, final Fragment fragment, final int requestCode, final DialogInterface.OnCancelListener cancelListener) {
        if (errorCode == 0) {
            return null;
        }
        // On exempt devices status 2 is shown as status 42. Because errorCode is reassigned here,
        // the message, button, title and resolution intent below all come from the code-42
        // entries.
        if (PackageVersions.isDeviceExempt(activity) && errorCode == 2) {
            errorCode = 42;
        }
        AlertDialog.Builder builder = null;
        // On Ice Cream Sandwich and later, a themed builder is used only when the resolved theme
        // attribute names a resource entry equal to a fixed decoded value. Otherwise the default
        // builder below is used.
        if (AndroidVersion.isAtLeastIceCreamSandwich()) {
            final TypedValue typedValue = new TypedValue();
            activity.getTheme().resolveAttribute(16843529, typedValue, true);
            if (decodeString(encodedStrings[126], encodedStrings[339], 955).equals(activity.getResources().getResourceEntryName(typedValue.resourceId))) {
                builder = new AlertDialog.Builder((Context)activity, 5);
            }
        }
        Object dialogBuilder;
        if (builder == null) {
            dialogBuilder = new AlertDialog.Builder((Context)activity);
        }
        else {
            dialogBuilder = builder;
        }
        ((AlertDialog.Builder)dialogBuilder).setMessage((CharSequence)ErrorStrings.getDialogMessage((Context)activity, errorCode, getAppName((Context)activity)));
        if (cancelListener != null) {
            ((AlertDialog.Builder)dialogBuilder).setOnCancelListener(cancelListener);
        }
        final Intent resolutionIntent = PlayServicesUtil.getInstance().getResolutionIntent((Context)activity, errorCode, decodeString(encodedStrings[4], encodedStrings[58], 1197));
        Object clickListener;
        // A non-null fragment takes the place of the activity as the object the listener starts
        // the resolution intent with, using requestCode.
        if (fragment == null) {
            clickListener = new StartActivityClickListener(activity, resolutionIntent, requestCode);
        }
        else {
            clickListener = new StartActivityClickListener(fragment, resolutionIntent, requestCode);
        }
        final String dialogButtonText = ErrorStrings.getDialogButtonText((Context)activity, errorCode);
        // A null button text leaves the dialog without a positive button, so the dialog offers no
        // way to start the resolution intent.
        if (dialogButtonText != null) {
            ((AlertDialog.Builder)dialogBuilder).setPositiveButton((CharSequence)dialogButtonText, (DialogInterface.OnClickListener)clickListener);
        }
        final String dialogTitle = ErrorStrings.getDialogTitle((Context)activity, errorCode);
        // Likewise, a null title leaves the dialog untitled.
        if (dialogTitle != null) {
            ((AlertDialog.Builder)dialogBuilder).setTitle((CharSequence)dialogTitle);
        }
        return ((AlertDialog.Builder)dialogBuilder).create();
    }
    
    /**
     * Throws {@link GooglePlayServicesNotAvailableException} when no resolution intent exists for a non-zero
     * status, otherwise {@link GooglePlayServicesRepairableException}.
     */
    @Deprecated
    public static void throwIfUnavailable(final Context context) throws GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        // Status 0 means available, and the method returns without logging or throwing.
        final int playServicesStatus = PlayServicesUtil.getInstance().getPlayServicesStatus(context);
        if (playServicesStatus == 0) {
            return;
        }
        final Intent resolutionIntent = PlayServicesUtil.getInstance().getResolutionIntent(context, playServicesStatus, decodeString(encodedStrings[4], encodedStrings[84], 1197));
        // The non-zero status is logged before either exception is thrown.
        Log.e(decodeString(encodedStrings[191], encodedStrings[1253], 1197), decodeString(encodedStrings[21], encodedStrings[1253], 1242) + playServicesStatus);
        if (resolutionIntent != null) {
            throw RepairableExceptions.create(playServicesStatus, decodeString(encodedStrings[376], encodedStrings[1253], 482), resolutionIntent);
        }
        throw new GooglePlayServicesNotAvailableException(playServicesStatus);
    }
    
    /**
     * Returns true for error code 18, and for error code 1 while an install session exists or the package is enabled.
     */
    @Deprecated
    public static boolean isUpdatingOrMissing(final Context context, final int errorCode) {
        // Code 18 gives true without any package lookup.
        if (errorCode == 18) {
            return true;
        }
        if (errorCode == 1) {
            // For code 1 the answer comes from isPackageInstalledAndEnabled on the target package,
            // so an install session in progress also yields true.
            return isPackageInstalledAndEnabled(context, decodeString(encodedStrings[191], encodedStrings[1022], encodedStrings[1022] | 0x1b4));
        }
        return false;
    }
    
    /**
     * True when the target package carries the trusted signature, or when Build.TYPE does not
     * match the decoded value. The signature check runs first and its result is cached.
     */
    public static boolean isPackageAvailable(final PackageManager packageManager) {
        return hasTrustedSignature(packageManager) || !matchesBuildType();
    }
    
    /**
     * Checks that the version stored in the caller's manifest meta-data matches the client version code.
     *
     * @param context The context to use
     */
    private static void verifyMetaData(final Context context) {
        // Once this flag is set, none of the caching or version checks below run.
        if (PlayServicesChecker.packageNameChecked.get()) {
            return;
        }
        Integer metaDataVersion;
        // The lock makes the first caller's package name and meta-data version be recorded
        // together, and only once.
        synchronized (PlayServicesChecker.lock) {
            // First caller: records its package name, then reads the version integer from its own
            // manifest meta-data bundle.
            if (PlayServicesChecker.cachedPackageName == null) {
                PlayServicesChecker.cachedPackageName = context.getPackageName();
                try {
                    final Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData;
                    if (metaData != null) {
                        // Bundle.getInt returns 0 for a missing key. A bundle without the key
                        // therefore caches 0, which passes the null check but fails the comparison
                        // with 8115000 and throws the version-mismatch IllegalStateException.
                        PlayServicesChecker.cachedMetaDataVersion = metaData.getInt(decodeString(encodedStrings[110] - 1, encodedStrings[1022], 366));
                    }
                    else {
                        PlayServicesChecker.cachedMetaDataVersion = null;
                    }
                }
                catch (PackageManager.NameNotFoundException ex) {
                    // After this logged failure cachedMetaDataVersion stays null, so the null
                    // check below throws. cachedPackageName is already set, so later calls skip
                    // the lookup and throw as well.
                    Log.wtf(decodeString(encodedStrings[191], encodedStrings[1253], 1197), decodeString(encodedStrings[11], encodedStrings[339], encodedStrings[11]), (Throwable)ex);
                }
            }
            else if (!PlayServicesChecker.cachedPackageName.equals(context.getPackageName())) {
                // A context from a different package than the first one is rejected, and the
                // message contains both package names.
                throw new IllegalArgumentException(decodeString(-encodedStrings[1], encodedStrings[311], 337) + PlayServicesChecker.cachedPackageName + decodeString(encodedStrings[110] - 1, encodedStrings[316], 398) + context.getPackageName() + decodeString(encodedStrings[87], encodedStrings[316], 1094));
            }
            // Copied while the lock is still held so the checks below can run without it.
            metaDataVersion = PlayServicesChecker.cachedMetaDataVersion;
        }
        // Reached when there was no meta-data bundle or the lookup failed.
        if (metaDataVersion == null) {
            throw new IllegalStateException(decodeString(266, encodedStrings[376], 863));
        }
        // An exact match is required: a meta-data value of 8115000 passes, and any other value
        // throws with both numbers in the message.
        if (metaDataVersion.intValue() != PlayServicesChecker.clientVersionCode) {
            throw new IllegalStateException(decodeString(92, encodedStrings[339], 1065) + PlayServicesChecker.clientVersionCode + decodeString(encodedStrings[24], encodedStrings[4], 194) + decodeString(encodedStrings[52], encodedStrings[4], 200) + metaDataVersion + decodeString(encodedStrings[60], encodedStrings[19], 1176) + decodeString(encodedStrings[119], encodedStrings[4], 597) + decodeString(encodedStrings[9], encodedStrings[4], 1093) + decodeString(encodedStrings[110] - 1, encodedStrings[1022], 366) + decodeString(encodedStrings[77], encodedStrings[18], 1316));
        }
    }
    
    /**
     * Creates a context for the target package with the flags shown, returning null when that
     * package is not installed.
     */
    public static Context createRemoteContext(final Context context) {
        try {
            return context.createPackageContext(decodeString(encodedStrings[191], encodedStrings[1022], encodedStrings[1022] | 0x1b4), 3);
        }
        catch (PackageManager.NameNotFoundException ex) {
            return null;
        }
    }
    
    public static boolean hasSystemFeature(final Context context) {
        final PackageManager packageManager = context.getPackageManager();
        // Requires Lollipop or later. Because of the short-circuit, older releases return false
        // without asking the package manager.
        return AndroidVersion.isAtLeastLollipop() && packageManager.hasSystemFeature(decodeString(encodedStrings[131], encodedStrings[1022], 1336));
    }
    
    /**
     * Returns 0 if the package is present, correctly signed, recent enough and enabled, otherwise a non-zero status code.
     */
    @Deprecated
    public static int isGooglePlayServicesAvailable(Context context) {
        // When the override is enabled, every check is skipped and 0 is returned.
        if (ServiceCheckOverride.ENABLED) {
            return 0;
        }
        final PackageManager packageManager = context.getPackageManager();
        try {
            // Looks up one library string resource only to see whether it resolves. Any failure is
            // logged and the checks continue.
            context.getResources().getString(com.google.android.gms.R.string.common_google_play_services_unknown_issue);
        }
        catch (Throwable t) {
            Log.e(decodeString(encodedStrings[191], encodedStrings[1253], 1197), decodeString(125, encodedStrings[339], 160));
        }
        // The meta-data check is skipped when the caller is itself the target package.
        if (!decodeString(encodedStrings[191], encodedStrings[1022], encodedStrings[1022] | 0x1b4).equals(context.getPackageName())) {
            verifyMetaData(context);
        }
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(decodeString(encodedStrings[191], encodedStrings[1022], encodedStrings[1022] | 0x1b4), 64);
        }
        catch (PackageManager.NameNotFoundException ex) {
            Log.w(decodeString(encodedStrings[191], encodedStrings[1253], 1197), decodeString(encodedStrings[231], encodedStrings[1253], encodedStrings[1253] | 0x98));
            // A missing target package gives status 1 before any signature or version check.
            return 1;
        }
        final SignatureVerifier3 instance = SignatureVerifier3.getInstance();
        // Normal path, where neither the version nor the device is exempt: a second package's
        // signature must match a table entry, and the target must be signed with that same
        // matching signature. Either mismatch, or a missing second package, gives 9. On the exempt
        // path the target only has to match any table entry.
        if (!PackageVersions.isVersionExempt(packageInfo.versionCode) && !PackageVersions.isDeviceExempt(context)) {
            try {
                final Codec.SignatureData matchingSignature = instance.findMatchingSignature(packageManager.getPackageInfo(decodeString(encodedStrings[13], encodedStrings[1022], 973), 8256), Codec.StringTableTwelve.entries);
                if (matchingSignature == null) {
                    Log.w(decodeString(encodedStrings[191], encodedStrings[1253], 1197), decodeString(encodedStrings[2], encodedStrings[1253], 898));
                    return 9;
                }
                if (instance.findMatchingSignature(packageInfo, matchingSignature) == null) {
                    Log.w(decodeString(encodedStrings[191], encodedStrings[1253], 1197), decodeString(encodedStrings[502], encodedStrings[1253], 541));
                    return 9;
                }
            }
            catch (PackageManager.NameNotFoundException ex) {
                Log.w(decodeString(encodedStrings[191], encodedStrings[1253], 1197), decodeString(encodedStrings[429], encodedStrings[1253], 449));
                return 9;
            }
        }
        else if (instance.findMatchingSignature(packageInfo, Codec.StringTableTwelve.entries) == null) {
            Log.w(decodeString(encodedStrings[191], encodedStrings[1253], 1197), decodeString(encodedStrings[502], encodedStrings[1253], 541));
            return 9;
        }
        // Both version codes go through normalizeVersion before comparing, so only what that
        // function keeps counts. A lower installed value gives status 2 and logs both raw codes.
        final int requiredVersion = PackageVersions.normalizeVersion(PlayServicesChecker.clientVersionCode);
        if (PackageVersions.normalizeVersion(packageInfo.versionCode) < requiredVersion) {
            Log.w(decodeString(encodedStrings[191], encodedStrings[1253], 1197), decodeString(encodedStrings[468], encodedStrings[1253], 1379) + PlayServicesChecker.clientVersionCode + decodeString(encodedStrings[197], encodedStrings[4], 210) + packageInfo.versionCode);
            return 2;
        }
        ApplicationInfo applicationInfo;
        // When the package info carries no applicationInfo, it is fetched separately, and a
        // failure there gives status 1.
        if ((applicationInfo = packageInfo.applicationInfo) == null) {
            try {
                applicationInfo = packageManager.getApplicationInfo(decodeString(encodedStrings[191], encodedStrings[1022], encodedStrings[1022] | 0x1b4), 0);
            }
            catch (PackageManager.NameNotFoundException ex) {
                Log.wtf(decodeString(encodedStrings[191], encodedStrings[1253], 1197), decodeString(-encodedStrings[694], encodedStrings[1253], 1152), (Throwable)ex);
                return 1;
            }
        }
        // A disabled target gives 3, and passing every check gives 0. For example, a package that
        // is present, signed correctly and new enough but disabled returns 3.
        if (!applicationInfo.enabled) {
            return 3;
        }
        return 0;
    }
    
    /**
     * Adjusts the arguments for decode: length+1 bytes, a starting value of start+32 and a table
     * position of 1409-offset. For example, decodeString(4, 10, 1400) calls decode(5, 42, 9). The
     * bytes become a String with high byte 0, which is then interned so equal results share one
     * instance.
     */
    private static String decodeString(final int length, final int start, final int offset) {
        return new String(decode(length + 1, start + 32, 1409 - offset), 0).intern();
    }
    
    /**
     * Rebuilds a string from the encoded table: each byte is the running sum of the start value and the deltas
     * that follow the offset.
     */
    private static byte[] decode(final int len, int value, final int offset) {
        final byte[] array = new byte[len];
        if (PlayServicesChecker.encodedStrings == null) {
            value = len + offset;
        }
        // Walks forward from offset: the first output byte is the start value itself, and each
        // later byte adds the next table entry. For decode(5, 42, 9), entries 10 to 13 are added
        // in turn.
        int index = offset;
        int count = 0;
        while (true) {
            final int next = index + 1;
            // The cast keeps only the low eight bits of the running sum, so sums outside -128 to
            // 127 wrap around.
            array[count++] = (byte)value;
            if (count == len) {
                break;
            }
            value += PlayServicesChecker.encodedStrings[next];
            index = next;
        }
        return array;
    }
    
    /**
     * Hosts the dialog in a dialog fragment: the support fragment manager for a HostActivity,
     * otherwise the framework fragment manager. The framework path needs Honeycomb or later, and
     * older releases throw a RuntimeException.
     */
    public static void showDialog(final Activity activity, final DialogInterface.OnCancelListener onCancelListener, final String tag, final Dialog dialog) {
        if (activity instanceof HostActivity) {
            SupportErrorDialogFragment.newInstance(dialog, onCancelListener).show(((HostActivity)activity).getSupportFragmentManager(), tag);
        }
        else {
            if (!AndroidVersion.isAtLeastHoneycomb()) {
                throw new RuntimeException(decodeString(encodedStrings[3], encodedStrings[339], 938));
            }
            final FragmentManager fragmentManager = activity.getFragmentManager();
            ErrorDialogFragment.newInstance(dialog, onCancelListener).show(fragmentManager, tag);
        }
    }
    
    /**
     * Compares Build.TYPE with a decoded constant, unless test mode supplies the answer.
     */
    public static boolean matchesBuildType() {
        if (PlayServicesChecker.testMode) {
            return PlayServicesChecker.testModeMatchesBuildType;
        }
        return decodeString(encodedStrings[24], encodedStrings[1003], encodedStrings[4]).equals(Build.TYPE);
    }
    
    /**
     * Returns true for the error codes 1, 2, 3 and 9.
     */
    @Deprecated
    public static boolean isUserRecoverableError(final int errorCode) {
        switch (errorCode) {
            default: {
                return false;
            }
            case 1:
            case 2:
            case 3:
            case 9: {
                return true;
            }
        }
    }
    
    /**
     * Displays an error dialog for the given error code, if one can be built.
     *
     * @param errorCode        the status code to show a dialog for
     * @param activity         the activity calling this method.
     * @param fragment         Fragment to attach the dialog to. Supersedes activity if non-null.
     * @param requestCode      request code used when the dialog button starts the resolution intent.
     * @param cancelListener   an optional listener that will be called when this dialog is canceled by the user
     * @return true if a dialog was shown, false if no dialog exists for the error code.
     */
    public static boolean showErrorDialogFragment(final int errorCode, final Activity activity, final Fragment fragment, final int requestCode, final DialogInterface.OnCancelListener cancelListener) {
        // Returns false only for status 0, because createErrorDialog returns a dialog for every
        // other code.
        final Dialog errorDialog = createErrorDialog(errorCode, activity, fragment, requestCode, cancelListener);
        if (errorDialog == null) {
            return false;
        }
        // Shown under a fixed decoded tag, with the same cancel listener passed to the hosting
        // fragment.
        showDialog(activity, cancelListener, decodeString(encodedStrings[9], encodedStrings[1253], encodedStrings[1253] | 0x558), errorDialog);
        return true;
    }
    
    public static boolean isGooglePlayServicesUid(final Context context, final int uid) {
        // Both conditions must hold: the UID owns the target package, and SignatureVerifier3
        // accepts that package. The ownership check runs first.
        return isPackageOwnedByUid(context, uid, decodeString(encodedStrings[191], encodedStrings[1022], encodedStrings[1022] | 0x1b4)) && isPackageInstalled(context.getPackageManager(), decodeString(encodedStrings[191], encodedStrings[1022], encodedStrings[1022] | 0x1b4));
    }
    
    /**
     * Checks whether the package named by 'packageName' belongs to the given UID.
     *
     * @param context     the Context used for looking up services.
     * @param uid         the UID that we are matching.
     * @param packageName the package name that we are matching.
     * @return True if the package is owned by the UID.
     */
    public static boolean isPackageOwnedByUid(final Context context, final int uid, final String packageName) {
        // On KitKat and later, AppOpsManager.checkPackage throws SecurityException when the
        // package does not belong to the UID, and that exception is turned into false.
        if (AndroidVersion.isAtLeastKitKat()) {
            final AppOpsManager appOpsManager = (AppOpsManager)context.getSystemService(decodeString(encodedStrings[6], encodedStrings[95], 1157));
            try {
                appOpsManager.checkPackage(uid, packageName);
                return true;
            }
            catch (SecurityException ex) {
                return false;
            }
        }
        // On older releases this is a linear search of the UID's packages, and a null package name
        // or a null list yields false.
        final String[] packagesForUid = context.getPackageManager().getPackagesForUid(uid);
        if (packageName != null && packagesForUid != null) {
            for (int i = 0; i < packagesForUid.length; ++i) {
                if (packageName.equals(packagesForUid[i])) {
                    return true;
                }
            }
        }
        return false;
    }
    
    static boolean isPackageInstalledAndEnabled(final Context context, final String packageName) {
        if (AndroidVersion.isAtLeastLollipop()) {
            // On Lollipop and later, any install session for the package counts as true, even
            // before the package is installed.
            final Iterator<PackageInstaller.SessionInfo> iterator = context.getPackageManager().getPackageInstaller().getAllSessions().iterator();
            while (iterator.hasNext()) {
                if (packageName.equals(((PackageInstaller.SessionInfo)iterator.next()).getAppPackageName())) {
                    return true;
                }
            }
        }
        // A matching application restriction makes the answer false, even when the package is
        // installed and enabled.
        if (hasApplicationRestriction(context)) {
            return false;
        }
        final PackageManager packageManager = context.getPackageManager();
        try {
            // Otherwise the package's enabled flag decides, and a package that is not found gives
            // false.
            return packageManager.getApplicationInfo(packageName, 8192).enabled;
        }
        catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }
    
    /**
     * Checks the package signature once and caches the result.
     */
    public static boolean hasTrustedSignature(final PackageManager packageManager) {
        boolean trusted;
        synchronized (PlayServicesChecker.lock) {
            // Checked only on the first call. The result, including absence of the package, is
            // then reused for the rest of the process even if the package is later installed or
            // updated.
            if (PlayServicesChecker.trustedSignatureState == -1) {
                try {
                    final PackageInfo packageInfo = packageManager.getPackageInfo(decodeString(encodedStrings[191], encodedStrings[1022], encodedStrings[1022] | 0x1b4), 64);
                    if (SignatureVerifier3.getInstance().findMatchingSignature(packageInfo, Codec.sourceChapters[1]) != null) {
                        PlayServicesChecker.trustedSignatureState = 1;
                    }
                    else {
                        PlayServicesChecker.trustedSignatureState = 0;
                    }
                }
                catch (PackageManager.NameNotFoundException ex) {
                    PlayServicesChecker.trustedSignatureState = 0;
                }
            }
            // State 1 gives true and state 0 gives false.
            trusted = PlayServicesChecker.trustedSignatureState != 0;
        }
        return trusted;
    }
    
    @Deprecated
    public static boolean isPackageInstalled(final PackageManager packageManager, final String packageName) {
        // The result comes entirely from SignatureVerifier3.isTrustedPackage for the given package
        // name.
        return SignatureVerifier3.getInstance().isTrustedPackage(packageManager, packageName);
    }
    
    /**
     * Cancels the notification once per process.
     *
     * @param context Any context.
     */
    @Deprecated
    public static void cancelNotification(final Context context) {
        // getAndSet lets only the first caller through, even across threads. Every later call
        // returns at once, whether or not the first cancel succeeded.
        if (PlayServicesChecker.notificationCancelFlag.getAndSet(true)) {
            return;
        }
        // A SecurityException from cancel is swallowed, and the flag stays set, so there is no
        // retry.
        try {
            ((NotificationManager)context.getSystemService(decodeString(encodedStrings[28], encodedStrings[186], encodedStrings[2]))).cancel(10436);
        }
        catch (SecurityException ex) {}
    }
}
