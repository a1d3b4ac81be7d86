package android.content.pm;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Compile-only stand-in for the platform's internal package manager interface (AIDL) of Android
 * 4.0.3 to 4.4: it holds the calls of every version side by side (without and with a user id, and
 * the ones that were renamed or dropped), as the emulator's LocalPackageManager overrides and calls
 * them. Not part of pdm.jar: the device's own interface is used at run time. Only the members the
 * emulator overrides or calls are here.
 */
public interface IPackageManager extends IInterface {

    abstract class Stub extends Binder implements IPackageManager {
        public static IPackageManager asInterface(IBinder obj) {
            throw new RuntimeException("Stub!");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    PackageInfo getPackageInfo(String packageName, int flags);
    PackageInfo getPackageInfo(String packageName, int flags, int userId);
    ApplicationInfo getApplicationInfo(String packageName, int flags);
    ApplicationInfo getApplicationInfo(String packageName, int flags, int userId);
    List<ResolveInfo> queryIntentActivities(Intent intent, String resolvedType, int flags) throws RemoteException;
    List<ResolveInfo> queryIntentActivities(Intent intent, String resolvedType, int flags, int userId) throws RemoteException;
    List<ProviderInfo> queryContentProviders(String processName, int uid, int flags);
    int getPackageUid(String packageName);
    int getPackageUid(String packageName, int userId);
    int[] getPackageGids(String packageName);
    String[] currentToCanonicalPackageNames(String[] names);
    String[] canonicalToCurrentPackageNames(String[] names);
    PermissionInfo getPermissionInfo(String name, int flags);
    List<PermissionInfo> queryPermissionsByGroup(String group, int flags);
    PermissionGroupInfo getPermissionGroupInfo(String name, int flags);
    List<PermissionGroupInfo> getAllPermissionGroups(int flags);
    ActivityInfo getActivityInfo(ComponentName component, int flags);
    ActivityInfo getActivityInfo(ComponentName component, int flags, int userId);
    ActivityInfo getReceiverInfo(ComponentName component, int flags);
    ActivityInfo getReceiverInfo(ComponentName component, int flags, int userId);
    ServiceInfo getServiceInfo(ComponentName component, int flags);
    ServiceInfo getServiceInfo(ComponentName component, int flags, int userId);
    ProviderInfo getProviderInfo(ComponentName component, int flags);
    ProviderInfo getProviderInfo(ComponentName component, int flags, int userId);
    int checkPermission(String permName, String pkgName);
    int checkUidPermission(String permName, int uid);
    boolean addPermission(PermissionInfo info);
    void removePermission(String name);
    void grantPermission(String packageName, String permissionName);
    void revokePermission(String packageName, String permissionName);
    boolean isProtectedBroadcast(String actionName);
    int checkSignatures(String pkg1, String pkg2);
    int checkUidSignatures(int uid1, int uid2);
    String[] getPackagesForUid(int uid);
    String getNameForUid(int uid);
    int getUidForSharedUser(String sharedUserName);
    ResolveInfo resolveIntent(Intent intent, String resolvedType, int flags);
    ResolveInfo resolveIntent(Intent intent, String resolvedType, int flags, int userId);
    List<ResolveInfo> queryIntentActivityOptions(ComponentName caller, Intent[] specifics, String[] specificTypes, Intent intent, String resolvedType, int flags);
    List<ResolveInfo> queryIntentActivityOptions(ComponentName caller, Intent[] specifics, String[] specificTypes, Intent intent, String resolvedType, int flags, int userId);
    List<ResolveInfo> queryIntentReceivers(Intent intent, String resolvedType, int flags);
    List<ResolveInfo> queryIntentReceivers(Intent intent, String resolvedType, int flags, int userId);
    ResolveInfo resolveService(Intent intent, String resolvedType, int flags);
    ResolveInfo resolveService(Intent intent, String resolvedType, int flags, int userId);
    List<ResolveInfo> queryIntentServices(Intent intent, String resolvedType, int flags);
    List<ResolveInfo> queryIntentServices(Intent intent, String resolvedType, int flags, int userId);
    List<ResolveInfo> queryIntentServicesAsUser(Intent intent, String resolvedType, int flags, int userId);
    ParceledListSlice<PackageInfo> getInstalledPackages(int flags, String lastRead);
    ParceledListSlice<PackageInfo> getInstalledPackages(int flags, String lastRead, int userId);
    ParceledListSlice<PackageInfo> getInstalledPackages(int flags, int userId);
    ParceledListSlice<ApplicationInfo> getInstalledApplications(int flags, String lastRead);
    ParceledListSlice<ApplicationInfo> getInstalledApplications(int flags, String lastRead, int userId);
    ParceledListSlice<ApplicationInfo> getInstalledApplications(int flags, int userId);
    List<ApplicationInfo> getPersistentApplications(int flags);
    ProviderInfo resolveContentProvider(String name, int flags);
    ProviderInfo resolveContentProvider(String name, int flags, int userId);
    void querySyncProviders(List<String> outNames, List<ProviderInfo> outInfo);
    InstrumentationInfo getInstrumentationInfo(ComponentName name, int flags);
    List<InstrumentationInfo> queryInstrumentation(String targetPackage, int flags);
    void installPackage(Uri packageURI, IPackageInstallObserver observer, int flags, String installerPackageName);
    void finishPackageInstall(int token);
    void setInstallerPackageName(String targetPackage, String installerPackageName);
    void deletePackage(String packageName, IPackageDeleteObserver observer, int flags);
    String getInstallerPackageName(String packageName);
    void addPackageToPreferred(String packageName);
    void removePackageFromPreferred(String packageName);
    List<PackageInfo> getPreferredPackages(int flags);
    void addPreferredActivity(android.content.IntentFilter filter, int match, ComponentName[] set, ComponentName activity);
    void addPreferredActivity(android.content.IntentFilter filter, int match, ComponentName[] set, ComponentName activity, int userId);
    void replacePreferredActivity(android.content.IntentFilter filter, int match, ComponentName[] set, ComponentName activity);
    void clearPackagePreferredActivities(String packageName);
    int getPreferredActivities(List<android.content.IntentFilter> outFilters, List<ComponentName> outActivities, String packageName);
    void setComponentEnabledSetting(ComponentName componentName, int newState, int flags);
    void setComponentEnabledSetting(ComponentName componentName, int newState, int flags, int userId);
    int getComponentEnabledSetting(ComponentName componentName);
    int getComponentEnabledSetting(ComponentName componentName, int userId);
    void setApplicationEnabledSetting(String packageName, int newState, int flags);
    void setApplicationEnabledSetting(String packageName, int newState, int flags, int userId);
    void setApplicationEnabledSetting(String packageName, int newState, int flags, int userId, String callerPackageName);
    int getApplicationEnabledSetting(String packageName);
    int getApplicationEnabledSetting(String packageName, int userId);
    void setPackageStoppedState(String packageName, boolean stopped);
    void setPackageStoppedState(String packageName, boolean stopped, int userId);
    void freeStorageAndNotify(long freeStorageSize, IPackageDataObserver observer);
    void freeStorage(long freeStorageSize, IntentSender pi);
    void deleteApplicationCacheFiles(String packageName, IPackageDataObserver observer);
    void clearApplicationUserData(String packageName, IPackageDataObserver observer);
    void clearApplicationUserData(String packageName, IPackageDataObserver observer, int userId);
    void getPackageSizeInfo(String packageName, int userId, IPackageStatsObserver observer);
    String[] getSystemSharedLibraryNames();
    FeatureInfo[] getSystemAvailableFeatures();
    boolean hasSystemFeature(String name);
    void enterSafeMode();
    boolean isSafeMode();
    void systemReady();
    boolean hasSystemUidErrors();
    void performBootDexOpt();
    boolean performDexOpt(String packageName);
    void updateExternalMediaStatus(boolean v1, boolean v2);
    PackageCleanItem nextPackageToClean(PackageCleanItem lastPackage);
    void movePackage(String packageName, IPackageMoveObserver observer, int flags);
    boolean addPermissionAsync(PermissionInfo info);
    boolean setInstallLocation(int loc);
    int getInstallLocation();
    void installPackageWithVerification(Uri packageURI, IPackageInstallObserver observer, int flags, String installerPackageName, Uri verificationURI, ManifestDigest manifestDigest, ContainerEncryptionParams encryptionParams);
    void installPackageWithVerificationAndEncryption(Uri packageURI, IPackageInstallObserver observer, int flags, String installerPackageName, VerificationParams verificationParams, ContainerEncryptionParams encryptionParams);
    int installExistingPackage(String packageName);
    void verifyPendingInstall(int id, int verificationCode);
    void extendVerificationTimeout(int id, int verificationCodeAtTimeout, long millisecondsToDelay);
    VerifierDeviceIdentity getVerifierDeviceIdentity();
    boolean isFirstBoot();
    boolean isOnlyCoreApps();
    void setPermissionEnforced(String permission, boolean enforced);
    boolean isPermissionEnforced(String permission);
    boolean isStorageLow();
}
