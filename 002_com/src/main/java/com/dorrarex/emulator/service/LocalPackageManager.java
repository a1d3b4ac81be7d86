/*
 * Answers package-manager binder calls by wrapping another IPackageManager (mImpl), passing most
 * calls through unchanged and rewriting answers for three kinds of package: the host package named
 * by MY_PACKAGE_NAME, the fixed stub name "com.dorrarex.emulator", and temporary packages
 * registered through addTempPackage. Temporary packages are answered from their stored PackageInfo
 * and parsed manifest. A request for the stub name is sent to mImpl under the host's real name,
 * and the result is relabelled as the stub. Data directories are redirected to folders under
 * ANDROID_DATA. Many public overloads funnel into a private do... helper, where NO_USER_ID means
 * "call the overload without a user id". mTempPackages is the shared state, so a temporary package
 * is only answered locally after addTempPackage has registered it.
 */
package com.dorrarex.emulator.service;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ContainerEncryptionParams;
import android.content.pm.FeatureInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.IPackageManager;
import android.content.pm.IPackageMoveObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.InstrumentationInfo;
import android.content.pm.ManifestDigest;
import android.content.pm.PackageCleanItem;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ParceledListSlice;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.UserInfo;
import android.content.pm.VerificationParams;
import android.content.pm.VerifierDeviceIdentity;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;

import com.dorrarex.emulator.AppProcess;
import com.dorrarex.emulator.DummyService;
import com.dorrarex.emulator.EmulatorInstrumentation;
import com.dorrarex.emulator.HomeActivity;
import com.dorrarex.emulator.Host;
import com.dorrarex.emulator.apk.AndroidManifest;
import com.dorrarex.emulator.apk.ApkFile;
import com.dorrarex.emulator.apk.ApkFileException;
import com.dorrarex.emulator.apk.IntentFilter;
import com.dorrarex.emulator.apk.ManifestActivity;
import com.dorrarex.emulator.provider.EmulatorProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LocalPackageManager extends IPackageManager.Stub {
    private static final String TAG = LocalPackageManager.class.getSimpleName();
    /**
     * Package name reported for the stub. Lookups for it are sent to mImpl under the host's real
     * package name, and the result is then renamed back to this value.
     */
    private static final String STUB_PACKAGE_NAME = "com.dorrarex.emulator";
    /**
     * Sentinel passed by the overloads that take no user id. The do... helpers compare userId
     * against it by equality, so any other value, including 0, selects the user-id overload of
     * mImpl.
     */
    private static final int NO_USER_ID = 195940365;

    /**
     * Pairs a registered PackageInfo with the manifest parsed from the APK at its sourceDir.
     * Intent filters for local matching come from the manifest, while the ActivityInfo objects
     * handed back to callers come from the PackageInfo.
     */
    private static class PackageInfoEx {
        private final PackageInfo mPackageInfo;
        private final AndroidManifest mManifest;

        /**
         * The APK is parsed at construction, so an ApkFileException propagates out of
         * addTempPackage and the package is never put into mTempPackages.
         */
        PackageInfoEx(PackageInfo packageInfo) throws ApkFileException {
            mPackageInfo = packageInfo;
            ApkFile apkFile = new ApkFile(packageInfo.applicationInfo.sourceDir, 1);
            mManifest = apkFile.getManifest();
        }

        PackageInfo getPackageInfo() {
            return mPackageInfo;
        }

        /**
         * Walks the activities in array order and returns the first entry that either equals name
         * exactly or starts with the package name and ends with name. For package
         * "com.example.app", the short name ".Main" matches "com.example.app.Main". Because both
         * tests run on each element in turn, an earlier suffix match wins over a later exact
         * match. Returns null when nothing matches.
         */
        ActivityInfo getActivityInfo(String name) {
            ActivityInfo result = null;
            ActivityInfo[] activities = mPackageInfo.activities;
            for (ActivityInfo activity : activities) {
                if (name.equals(activity.name)) {
                    result = activity;
                    break;
                } else if (activity.name.startsWith(mPackageInfo.packageName) && activity.name.endsWith(name)) {
                    result = activity;
                    break;
                }
            }
            return result;
        }

        /**
         * Manifest activities carry the intent filters used by doQueryIntentActivities and
         * doResolveIntent.
         */
        ManifestActivity[] getActivities() {
            return mManifest.getActivities();
        }

        @Override
        public String toString() {
            return new StringBuilder(mPackageInfo.toString()).append("\n")
                    .append(mManifest.toString()).toString();
        }
    }

    /**
     * Underlying package manager that receives every call not answered locally.
     */
    private final IPackageManager mImpl;

    /**
     * CLASSPATH entries split on the platform path separator. The last entry becomes mMyBinary.
     */
    private final String[] mLibraries;
    /**
     * Path reported as sourceDir for the stub application and for the synthesized instrumentation.
     */
    private final String mMyBinary;
    /**
     * Host package info, fetched once with GET_ACTIVITIES. activities[0] becomes the home target
     * in doResolveIntent, and applicationInfo.flags, gids and permissions are copied into every
     * temporary package.
     */
    private final PackageInfo mMyPackageInfo;
    /**
     * Root folder under which getDataDir creates one folder per package.
     */
    private final File mDataDir;
    /**
     * Temporary packages keyed by packageName. A later addTempPackage with the same name replaces
     * the earlier entry.
     */
    private final Map<String, PackageInfoEx> mTempPackages = new HashMap<String, PackageInfoEx>();

    /**
     * Reads the CLASSPATH, MY_PACKAGE_NAME and ANDROID_DATA environment variables. The host info
     * is fetched straight from mImpl, not through this class's overrides, so it keeps the dataDir
     * that mImpl reports. On API 16 and above the user-id overload is called with user 0.
     */
    LocalPackageManager(IPackageManager impl) {
        mImpl = impl;
        mLibraries = System.getenv("CLASSPATH").split(File.pathSeparator);
        mMyBinary = mLibraries[mLibraries.length - 1];
        if (Build.VERSION.SDK_INT >= 16) {
            mMyPackageInfo = mImpl.getPackageInfo(System.getenv("MY_PACKAGE_NAME"), PackageManager.GET_ACTIVITIES, 0);
        } else {
            mMyPackageInfo = mImpl.getPackageInfo(System.getenv("MY_PACKAGE_NAME"), PackageManager.GET_ACTIVITIES);
        }
        mDataDir = new File(System.getenv("ANDROID_DATA"));
    }

    /**
     * Relabels an ApplicationInfo as the stub: this process's uid, the stub package and process
     * name, and mMyBinary as source. name and className are cleared and labelRes is set to 0.
     * dataDir is left as the caller set it.
     */
    private void fillApplicationInfoForStub(ApplicationInfo ai) {
        ai.uid = android.os.Process.myUid();
        ai.name = null;
        ai.className = null;
        ai.packageName = STUB_PACKAGE_NAME;
        ai.processName = STUB_PACKAGE_NAME;
        ai.sourceDir = mMyBinary;
        ai.publicSourceDir = ai.sourceDir;
        ai.labelRes = 0;
    }

    /**
     * Describes EmulatorProvider under a fixed authority as enabled, exported and multiprocess.
     * applicationInfo is not set here, so callers attach it themselves.
     */
    private void fillProviderInfoForStub(ProviderInfo info) {
        info.name = EmulatorProvider.class.getName();
        info.packageName = STUB_PACKAGE_NAME;
        info.processName = STUB_PACKAGE_NAME;
        info.authority = "com.dorrarex.emulator.provider";
        info.multiprocess = true;
        info.enabled = true;
        info.exported = true;
    }

    /**
     * Rewrites a parsed package so it runs inside this process. Its dataDir becomes a folder under
     * mDataDir, its uid becomes this process's uid, and flags, gids and permissions are copied
     * from the host. dataDir must be set first, because nativeLibraryDir and the native library
     * extraction both use it. The entry is stored last, so if extraction or manifest parsing
     * throws, the PackageInfo stays modified but unregistered.
     */
    public void addTempPackage(PackageInfo packageInfo) throws ApkFileException {
        packageInfo.applicationInfo.dataDir = getDataDir(packageInfo.applicationInfo.packageName);
        packageInfo.applicationInfo.uid = android.os.Process.myUid();
        packageInfo.applicationInfo.flags = mMyPackageInfo.applicationInfo.flags;
        packageInfo.gids = mMyPackageInfo.gids;
        packageInfo.permissions = mMyPackageInfo.permissions;
        packageInfo.applicationInfo.processName = packageInfo.applicationInfo.packageName;
        packageInfo.applicationInfo.nativeLibraryDir = packageInfo.applicationInfo.dataDir;
        ApkFile apkFile = new ApkFile(packageInfo.applicationInfo.sourceDir, 4);
        apkFile.installNativeLibs(packageInfo.applicationInfo.dataDir);

        // Activities that name no process of their own inherit the package's process name, which
        // was just set to the package name.
        if (packageInfo.activities != null) {
            for (ActivityInfo activityInfo : packageInfo.activities) {
                if (activityInfo.processName == null) {
                    activityInfo.processName = packageInfo.applicationInfo.processName;
                }
            }
        }
        mTempPackages.put(packageInfo.packageName, new PackageInfoEx(packageInfo));
    }

    @Override
    public PackageInfo getPackageInfo(String packageName, int flags) {
        return doGetPackageInfo(packageName, flags, NO_USER_ID);
    }

    @Override
    public PackageInfo getPackageInfo(String packageName, int flags, int userId) {
        return doGetPackageInfo(packageName, flags, userId);
    }

    /**
     * Checks in order: the host package returns the cached mMyPackageInfo object itself, and a
     * temporary package returns its stored PackageInfo with flags ignored. Anything else goes to
     * mImpl. For the stub with GET_ACTIVITIES|GET_PROVIDERS, the host package is fetched, renamed,
     * and given exactly one HomeActivity entry and one EmulatorProvider entry.
     */
    private PackageInfo doGetPackageInfo(String packageName, int flags, int userId) {
        PackageInfo result;
        if (packageName.equals(mMyPackageInfo.packageName)) {
            result = mMyPackageInfo;
        } else if (mTempPackages.containsKey(packageName)) {
            result = mTempPackages.get(packageName).getPackageInfo();
        } else {
            boolean forStub = STUB_PACKAGE_NAME.equals(packageName);
            if (forStub) {
                // From here on packageName holds the host's real name, so both the mImpl query and
                // getDataDir below use it. The stub's dataDir ends up as mDataDir/<host package
                // name>.
                packageName = mMyPackageInfo.packageName;
            }
            // A null result, for example an unknown package, is returned as it is, without any
            // rewriting.
            result = (NO_USER_ID == userId) ? mImpl.getPackageInfo(packageName, flags) : mImpl.getPackageInfo(packageName, flags, userId);
            if (result != null) {
                // replace original location of data with application-specific location
                result.applicationInfo.dataDir = getDataDir(packageName);

                if (forStub) {
                    result.packageName = STUB_PACKAGE_NAME;
                    fillApplicationInfoForStub(result.applicationInfo);

                    // The flag test needs every bit of GET_ACTIVITIES to be set. When it is
                    // absent, whatever activities mImpl returned are kept.
                    if ((flags & PackageManager.GET_ACTIVITIES) == PackageManager.GET_ACTIVITIES) {
                        result.activities = new ActivityInfo[1];
                        result.activities[0] = new ActivityInfo();
                        result.activities[0].name = HomeActivity.class.getName();
                        result.activities[0].packageName = STUB_PACKAGE_NAME;
                        result.activities[0].processName = STUB_PACKAGE_NAME;
                        result.activities[0].applicationInfo = result.applicationInfo;
                    }

                    // Same rule for providers: the single stub provider shares the relabelled
                    // applicationInfo, so both report the stub identity.
                    if ((flags & PackageManager.GET_PROVIDERS) == PackageManager.GET_PROVIDERS) {
                        result.providers = new ProviderInfo[1];
                        result.providers[0] = new ProviderInfo();
                        fillProviderInfoForStub(result.providers[0]);
                        result.providers[0].applicationInfo = result.applicationInfo;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public ApplicationInfo getApplicationInfo(String packageName, int flags) {
        return doGetApplicationInfo(packageName, flags, NO_USER_ID);
    }

    @Override
    public ApplicationInfo getApplicationInfo(String packageName, int flags, int userId) {
        return doGetApplicationInfo(packageName, flags, userId);
    }

    /**
     * Follows the same three-way order as doGetPackageInfo, but returns only the ApplicationInfo.
     * For the host package that is the cached object itself.
     */
    private ApplicationInfo doGetApplicationInfo(String packageName, int flags, int userId) {
        ApplicationInfo result;
        if (packageName.equals(mMyPackageInfo.packageName)) {
            result = mMyPackageInfo.applicationInfo;
        } else if (mTempPackages.containsKey(packageName)) {
            result = mTempPackages.get(packageName).getPackageInfo().applicationInfo;
        } else {
            boolean forStub = STUB_PACKAGE_NAME.equals(packageName);
            if (forStub) {
                packageName = mMyPackageInfo.packageName;
            }
            result = (NO_USER_ID == userId) ? mImpl.getApplicationInfo(packageName, flags) : mImpl.getApplicationInfo(packageName, flags, userId);
            if (result != null) {
                // replace original location of data with application-specific location
                result.dataDir = getDataDir(packageName);
                // FLAG_SYSTEM is toggled with XOR, not cleared. For example, flags 0x1 becomes
                // 0x0, and 0x0 would become 0x1.
                if ("com.google.android.backup".equals(packageName)) {
                    result.flags ^= ApplicationInfo.FLAG_SYSTEM;
                } else if (forStub) {
                    fillApplicationInfoForStub(result);
                }
            }
        }
        return result;
    }

    /**
     * Creates the folder on every call and ignores the result of mkdirs, so the absolute path is
     * returned whether or not creation succeeded. For example, package "a.b" gives
     * <ANDROID_DATA>/a.b.
     */
    private String getDataDir(String packageName) {
        File appDataDir = new File(mDataDir, packageName);
        appDataDir.mkdirs();
        return appDataDir.getAbsolutePath();
    }

    /**
     * Local matching happens only when intent.getPackage() names a temporary package. Intents that
     * carry only a component go to mImpl here, unlike doResolveIntent. resolvedType and flags are
     * not used locally.
     */
    private List<ResolveInfo> doQueryIntentActivities(Intent intent, String resolvedType, int flags, int userId) throws RemoteException {
        List<ResolveInfo> result;
        String targetPackageName = intent.getPackage();
        if (targetPackageName != null && mTempPackages.containsKey(targetPackageName)) {
            result = new ArrayList<ResolveInfo>();
            PackageInfoEx packageInfoEx = mTempPackages.get(targetPackageName);
            ManifestActivity[] activities = packageInfoEx.getActivities();
            // Adds one ResolveInfo per matching filter, so an activity with two matching filters
            // appears twice. activityInfo is null when getActivityInfo finds no entry for the
            // manifest name.
            for (ManifestActivity activity : activities) {
                for (IntentFilter intentFilter : activity.intentFilters) {
                    int nMatch = intentFilter.match(intent);
                    // A positive value from the manifest filter's match counts as a hit and is
                    // stored unchanged as the match score.
                    if (nMatch > 0) {
                        ResolveInfo ri = new ResolveInfo();
                        ri.activityInfo = packageInfoEx.getActivityInfo(activity.name);
                        ri.filter = intentFilter.getMatcher();
                        ri.match = nMatch;

                        result.add(ri);
                    }
                }
            }
        } else {
            result = (NO_USER_ID == userId) ? mImpl.queryIntentActivities(intent, resolvedType, flags) : mImpl.queryIntentActivities(intent, resolvedType, flags, userId);
        }
        return result;
    }

    @Override
    public List<ResolveInfo> queryIntentActivities(Intent intent, String resolvedType, int flags) throws RemoteException {
        return doQueryIntentActivities(intent, resolvedType, flags, NO_USER_ID);
    }

    @Override
    public List<ResolveInfo> queryIntentActivities(Intent intent, String resolvedType, int flags, int userId) throws RemoteException {
        return doQueryIntentActivities(intent, resolvedType, flags, userId);
    }

    @Override
    public List<ProviderInfo> queryContentProviders(String processName, int uid, int flags) {
        try {
            if (STUB_PACKAGE_NAME.equals(processName)) {
                int userId = (Build.VERSION.SDK_INT >= 16) ? 0 : NO_USER_ID;
                PackageInfo info = doGetPackageInfo(processName, PackageManager.GET_PROVIDERS, userId);
                return new ArrayList<ProviderInfo>(Arrays.asList(info.providers));
            }
            return null;
        } catch (Throwable ignore) {
            return null;
        }
    }

    /**
     * The stub and every temporary package report this process's uid, matching the uid that
     * addTempPackage and fillApplicationInfoForStub assign.
     */
    private int doGetPackageUid(String packageName, int userId) {
        int result;
        if (STUB_PACKAGE_NAME.equals(packageName)) {
            result = android.os.Process.myUid();
        } else if (mTempPackages.containsKey(packageName)) {
            result = android.os.Process.myUid();
        } else {
            result = (NO_USER_ID == userId) ? mImpl.getPackageUid(packageName) : mImpl.getPackageUid(packageName, userId);
        }
        return result;
    }

    @Override
    public int getPackageUid(String packageName) {
        return doGetPackageUid(packageName, NO_USER_ID);
    }

    @Override
    public int getPackageUid(String packageName, int userId) {
        return doGetPackageUid(packageName, userId);
    }

    @Override
    public int[] getPackageGids(String packageName) {
        int[] result;
        // The stub and temporary packages share the host's gids array, the same one addTempPackage
        // copies into them.
        if (STUB_PACKAGE_NAME.equals(packageName) || mTempPackages.containsKey(packageName)) {
            result = mMyPackageInfo.gids;
        } else {
            result = mImpl.getPackageGids(packageName);
        }
        return result;
    }

    @Override
    public String[] currentToCanonicalPackageNames(String[] names) {
        return mImpl.currentToCanonicalPackageNames(names);
    }

    @Override
    public String[] canonicalToCurrentPackageNames(String[] names) {
        return mImpl.canonicalToCurrentPackageNames(names);
    }

    @Override
    public PermissionInfo getPermissionInfo(String name, int flags) {
        return mImpl.getPermissionInfo(name, flags);
    }

    @Override
    public List<PermissionInfo> queryPermissionsByGroup(String group, int flags) {
        return mImpl.queryPermissionsByGroup(group, flags);
    }

    @Override
    public PermissionGroupInfo getPermissionGroupInfo(String name, int flags) {
        return mImpl.getPermissionGroupInfo(name, flags);
    }

    @Override
    public List<PermissionGroupInfo> getAllPermissionGroups(int flags) {
        return mImpl.getAllPermissionGroups(flags);
    }

    /**
     * Activity, receiver, service and provider info lookups below go straight to mImpl, with no
     * local handling for temporary packages.
     */
    private ActivityInfo doGetActivityInfo(ComponentName component, int flags, int userId) {
        return (NO_USER_ID == userId) ? mImpl.getActivityInfo(component, flags) : mImpl.getActivityInfo(component, flags, userId);
    }

    @Override
    public ActivityInfo getActivityInfo(ComponentName component, int flags) {
        return doGetActivityInfo(component, flags, NO_USER_ID);
    }

    @Override
    public ActivityInfo getActivityInfo(ComponentName component, int flags, int userId) {
        return doGetActivityInfo(component, flags, userId);
    }

    private ActivityInfo doGetReceiverInfo(ComponentName component, int flags, int userId) {
        return (NO_USER_ID == userId) ? mImpl.getReceiverInfo(component, flags) : mImpl.getReceiverInfo(component, flags, userId);
    }

    @Override
    public ActivityInfo getReceiverInfo(ComponentName component, int flags) {
        return doGetReceiverInfo(component, flags, NO_USER_ID);
    }

    @Override
    public ActivityInfo getReceiverInfo(ComponentName component, int flags, int userId) {
        return doGetReceiverInfo(component, flags, userId);
    }

    private ServiceInfo doGetServiceInfo(ComponentName component, int flags, int userId) {
        return (NO_USER_ID == userId) ? mImpl.getServiceInfo(component, flags) : mImpl.getServiceInfo(component, flags, userId);
    }

    @Override
    public ServiceInfo getServiceInfo(ComponentName component, int flags) {
        return doGetServiceInfo(component, flags, NO_USER_ID);
    }

    @Override
    public ServiceInfo getServiceInfo(ComponentName component, int flags, int userId) {
        return doGetServiceInfo(component, flags, userId);
    }

    private ProviderInfo doGetProviderInfo(ComponentName component, int flags, int userId) {
        return (NO_USER_ID == userId) ? mImpl.getProviderInfo(component, flags) : mImpl.getProviderInfo(component, flags, userId);
    }

    @Override
    public ProviderInfo getProviderInfo(ComponentName component, int flags) {
        return doGetProviderInfo(component, flags, NO_USER_ID);
    }

    @Override
    public ProviderInfo getProviderInfo(ComponentName component, int flags, int userId) {
        return doGetProviderInfo(component, flags, userId);
    }

    /**
     * Grants the ipc permission name to anyone, and grants any permission to the host package or a
     * temporary package. Everything else is decided by mImpl.
     */
    @Override
    public int checkPermission(String permName, String pkgName) {
        int result;
        if ("com.dorrarex.emulator.ipc".equals(permName)
                || pkgName.equals(mMyPackageInfo.packageName)
                || mTempPackages.containsKey(pkgName)) {
            result = PackageManager.PERMISSION_GRANTED;
        } else {
            result = mImpl.checkPermission(permName, pkgName);
        }
        return result;
    }

    /**
     * Granting by this process's uid also covers the stub and every temporary package, since they
     * all report that uid.
     */
    @Override
    public int checkUidPermission(String permName, int uid) {
        int result;
        if ("com.dorrarex.emulator.ipc".equals(permName)
                || uid == android.os.Process.myUid()) {
            result = PackageManager.PERMISSION_GRANTED;
        } else {
            result = mImpl.checkUidPermission(permName, uid);
        }
        return result;
    }

    @Override
    public boolean addPermission(PermissionInfo info) {
        return mImpl.addPermission(info);
    }

    /**
     * Permission removal, grant and revoke requests are accepted and do nothing.
     */
    @Override
    public void removePermission(String name) {
    }

    @Override
    public void grantPermission(String packageName, String permissionName) {
    }

    @Override
    public void revokePermission(String packageName, String permissionName) {
    }

    @Override
    public boolean isProtectedBroadcast(String actionName) {
        return mImpl.isProtectedBroadcast(actionName);
    }

    @Override
    public int checkSignatures(String pkg1, String pkg2) {
        return mImpl.checkSignatures(pkg1, pkg2);
    }

    @Override
    public int checkUidSignatures(int uid1, int uid2) {
        return mImpl.checkUidSignatures(uid1, uid2);
    }

    /**
     * For this process's uid, the names from mImpl are extended by the current process's package
     * (if any), every temporary package, and then the stub name. Example: 1 name from mImpl, 2
     * temporary packages and a current process give newLength 1+2+1+1 = 5. Index 0 is the
     * original, 1 the process package, 2–3 the temporary packages, and 4 the stub. A process
     * package that is also temporary appears twice.
     */
    @Override
    public String[] getPackagesForUid(int uid) {
        String[] result = mImpl.getPackagesForUid(uid);
        if (uid == android.os.Process.myUid()) {
            AppProcess process = Host.getCurrentProcess();
            int i = result.length;
            int newLength = i + mTempPackages.size() + 1;
            if (process != null) {
                newLength++;
                result = Arrays.copyOf(result, newLength);
                result[i++] = process.getPackageName();
            } else {
                result = Arrays.copyOf(result, newLength);
            }

            for (String packageName : mTempPackages.keySet()) {
                result[i++] = packageName;
            }
            result[i++] = STUB_PACKAGE_NAME;
        }
        return result;
    }

    @Override
    public String getNameForUid(int uid) {
        return mImpl.getNameForUid(uid);
    }

    @Override
    public int getUidForSharedUser(String sharedUserName) {
        return mImpl.getUidForSharedUser(sharedUserName);
    }

    /**
     * A shutdown request resolves to nothing, and so does the C2DM REGISTER action. A MAIN+HOME
     * intent is redirected to the host's first activity. A package or component naming a temporary
     * package is matched against its manifest, where the first matching filter wins. All else goes
     * to mImpl.
     */
    private ResolveInfo doResolveIntent(Intent intent, String resolvedType, int flags, int userId) {
        ResolveInfo result;
        String action = intent.getAction();
        if (Intent.ACTION_REQUEST_SHUTDOWN.equals(action)) {
            result = null;
        } else {
            boolean usesHomeCategory = Intent.ACTION_MAIN.equals(action) && intent.hasCategory(Intent.CATEGORY_HOME);
            if (usesHomeCategory) {
                // The caller's intent is changed in place: it loses CATEGORY_HOME and gains the
                // host package and class. This relies on mMyPackageInfo.activities having at least
                // one entry, fetched with GET_ACTIVITIES in the constructor.
                intent.removeCategory(Intent.CATEGORY_HOME);
                intent.setPackage(mMyPackageInfo.packageName);
                intent.setClassName(mMyPackageInfo.activities[0].packageName, mMyPackageInfo.activities[0].name);
            } else if ("com.google.android.c2dm.intent.REGISTER".equals(intent.getAction())) {
                return null;
            }

            // The package set on the intent takes precedence. The component's package is used only
            // when no package is set.
            String targetPackageName = intent.getPackage();
            if (targetPackageName == null) {
                ComponentName component = intent.getComponent();
                if (component != null) {
                    targetPackageName = component.getPackageName();
                }
            }
            if (targetPackageName != null && mTempPackages.containsKey(targetPackageName)) {
                PackageInfoEx packageInfoEx = mTempPackages.get(targetPackageName);
                ManifestActivity[] activities = packageInfoEx.getActivities();
                for (ManifestActivity activity : activities) {
                    for (IntentFilter intentFilter : activity.intentFilters) {
                        int nMatch = intentFilter.match(intent);
                        if (nMatch > 0) {
                            result = new ResolveInfo();
                            result.activityInfo = packageInfoEx.getActivityInfo(activity.name);
                            result.filter = intentFilter.getMatcher();
                            result.match = nMatch;
                            return result;
                        }
                    }
                }
            }
            result = (NO_USER_ID == userId) ? mImpl.resolveIntent(intent, resolvedType, flags) :mImpl.resolveIntent(intent, resolvedType, flags, userId);
            // After mImpl resolves the redirected home intent, the reported activity is replaced
            // with the stub's HomeActivity entry, looked up with the same user-id choice.
            if (usesHomeCategory) {
                result.activityInfo = doGetPackageInfo(STUB_PACKAGE_NAME, PackageManager.GET_ACTIVITIES, userId).activities[0];
            }
        }
        return result;
    }

    @Override
    public ResolveInfo resolveIntent(Intent intent, String resolvedType, int flags) {
        return doResolveIntent(intent, resolvedType, flags, NO_USER_ID);
    }

    @Override
    public ResolveInfo resolveIntent(Intent intent, String resolvedType, int flags, int userId) {
        return doResolveIntent(intent, resolvedType, flags, userId);
    }

    @Override
    public List<ResolveInfo> queryIntentActivityOptions(ComponentName caller, Intent[] specifics, String[] specificTypes, Intent intent, String resolvedType, int flags) {
        return mImpl.queryIntentActivityOptions(caller, specifics, specificTypes, intent, resolvedType, flags);
    }

    @Override
    public List<ResolveInfo> queryIntentActivityOptions(ComponentName caller, Intent[] specifics, String[] specificTypes, Intent intent, String resolvedType, int flags, int userId) {
        return mImpl.queryIntentActivityOptions(caller, specifics, specificTypes, intent, resolvedType, flags, userId);
    }

    /**
     * Keeps only receivers belonging to the current process's package, removing the others from
     * the list mImpl returned, which therefore must support Iterator.remove. With no current
     * process the result is an empty immutable list.
     */
    private static List<ResolveInfo> filterIntentReceivers(List<ResolveInfo> list) {
        AppProcess process = Host.getCurrentProcess();
        if (process != null) {
            String targetPackageName = process.getPackageName();
            Iterator<ResolveInfo> iterator = list.iterator();
            while (iterator.hasNext()) {
                if (!iterator.next().activityInfo.packageName.equals(targetPackageName)) {
                    iterator.remove();
                }
            }
        } else {
            list = Collections.emptyList();
        }
        return list;
    }

    /**
     * Receiver queries are narrowed by filterIntentReceivers, so broadcasts only reach the current
     * process's package.
     */
    @Override
    public List<ResolveInfo> queryIntentReceivers(Intent intent, String resolvedType, int flags) {
        return filterIntentReceivers(mImpl.queryIntentReceivers(intent, resolvedType, flags));
    }

    @Override
    public List<ResolveInfo> queryIntentReceivers(Intent intent, String resolvedType, int flags, int userId) {
        return filterIntentReceivers(mImpl.queryIntentReceivers(intent, resolvedType, flags, userId));
    }

    @Override
    public ResolveInfo resolveService(Intent intent, String resolvedType, int flags) {
        return doResolveService(intent, resolvedType, flags, NO_USER_ID);
    }

    @Override
    public ResolveInfo resolveService(Intent intent, String resolvedType, int flags, int userId) {
        return doResolveService(intent, resolvedType, flags, userId);
    }

    /**
     * A request for the SystemUI service is redirected to DummyService in the host package, again
     * changing the caller's intent in place. Any resolved service is then marked exported,
     * whatever its manifest says.
     */
    private ResolveInfo doResolveService(Intent intent, String resolvedType, int flags, int userId) {
        ComponentName component = intent.getComponent();
        if (component != null && "com.android.systemui".equals(component.getPackageName()) && "com.android.systemui.SystemUIService".equals(component.getClassName())) {
            intent.setClassName(mMyPackageInfo.packageName, DummyService.class.getName());
        }

        ResolveInfo result = (NO_USER_ID == userId) ? mImpl.resolveService(intent, resolvedType, flags) : mImpl.resolveService(intent, resolvedType, flags, userId);
        if (result != null) {
            result.serviceInfo.exported = true;
        }
        return result;
    }

    /**
     * Service queries and installed-package listings below go straight to mImpl.
     */
    @Override
    public List<ResolveInfo> queryIntentServices(Intent intent, String resolvedType, int flags) {
        return mImpl.queryIntentServices(intent, resolvedType, flags);
    }

    @Override
    public List<ResolveInfo> queryIntentServices(Intent intent, String resolvedType, int flags, int userId) {
        return mImpl.queryIntentServices(intent, resolvedType, flags, userId);
    }

    @Override
    public List<ResolveInfo> queryIntentServicesAsUser(Intent intent, String resolvedType, int flags, int userId) {
        return mImpl.queryIntentServicesAsUser(intent, resolvedType, flags, userId);
    }

    @Override
    public ParceledListSlice<PackageInfo> getInstalledPackages(int flags, String lastRead) {
        return mImpl.getInstalledPackages(flags, lastRead);
    }

    @Override
    public ParceledListSlice<PackageInfo> getInstalledPackages(int flags, String lastRead, int userId) {
        return mImpl.getInstalledPackages(flags, lastRead, userId);
    }

    @Override
    public ParceledListSlice<PackageInfo> getInstalledPackages(int flags, int userId) {
        return mImpl.getInstalledPackages(flags, userId);
    }

    @Override
    public ParceledListSlice<ApplicationInfo> getInstalledApplications(int flags, String lastRead) {
        return mImpl.getInstalledApplications(flags, lastRead);
    }

    @Override
    public ParceledListSlice<ApplicationInfo> getInstalledApplications(int flags, String lastRead, int userId) {
        return mImpl.getInstalledApplications(flags, lastRead, userId);
    }

    @Override
    public ParceledListSlice<ApplicationInfo> getInstalledApplications(int flags, int userId) {
        return mImpl.getInstalledApplications(flags, userId);
    }

    @Override
    public List<ApplicationInfo> getPersistentApplications(int flags) {
        return mImpl.getPersistentApplications(flags);
    }

    @Override
    public ProviderInfo resolveContentProvider(String name, int flags) {
        return doResolveContentProvider(name, flags, NO_USER_ID);
    }

    @Override
    public ProviderInfo resolveContentProvider(String name, int flags, int userId) {
        return doResolveContentProvider(name, flags, userId);
    }

    /**
     * Every provider whose process is not "system" is relabelled as the stub EmulatorProvider with
     * the stub's application identity, including its authority. A null result passes through
     * untouched.
     */
    private ProviderInfo doResolveContentProvider(String name, int flags, int userId) {
        ProviderInfo result = (NO_USER_ID == userId) ? mImpl.resolveContentProvider(name, flags) : mImpl.resolveContentProvider(name, flags, userId);
        if (result != null && !("system".equals(result.processName))) {
            fillApplicationInfoForStub(result.applicationInfo);
            fillProviderInfoForStub(result);
        }
        return result;
    }

    @Override
    public void querySyncProviders(List<String> outNames, List<ProviderInfo> outInfo) {
        mImpl.querySyncProviders(outNames, outInfo);
    }

    /**
     * Only the class name is compared, so any component whose class is EmulatorInstrumentation
     * gets a synthesized entry: the host package, target "*", the host's dataDir, and mMyBinary as
     * source. Other names go to mImpl.
     */
    @Override
    public InstrumentationInfo getInstrumentationInfo(ComponentName name, int flags) {
        InstrumentationInfo result;
        if (name.getClassName().equals(EmulatorInstrumentation.class.getName())) {
            result = new InstrumentationInfo();
            result.name = EmulatorInstrumentation.class.getName();
            result.packageName = mMyPackageInfo.packageName;
            result.targetPackage = "*";
            result.dataDir = mMyPackageInfo.applicationInfo.dataDir;
            result.sourceDir = mMyBinary;
            result.publicSourceDir = result.sourceDir;
        } else {
            result = mImpl.getInstrumentationInfo(name, flags);
        }
        return result;
    }

    @Override
    public List<InstrumentationInfo> queryInstrumentation(String targetPackage, int flags) {
        return mImpl.queryInstrumentation(targetPackage, flags);
    }

    /**
     * Install, delete and preferred-package requests here are accepted and do nothing. The
     * verification-based install calls further down are passed to mImpl.
     */
    @Override
    public void installPackage(Uri packageURI, IPackageInstallObserver observer, int flags, String installerPackageName) {
    }

    @Override
    public void finishPackageInstall(int token) {
    }

    @Override
    public void setInstallerPackageName(String targetPackage, String installerPackageName) {
        mImpl.setInstallerPackageName(targetPackage, installerPackageName);
    }

    @Override
    public void deletePackage(String packageName, IPackageDeleteObserver observer, int flags) {
    }

    @Override
    public String getInstallerPackageName(String packageName) {
        return mImpl.getInstallerPackageName(packageName);
    }

    @Override
    public void addPackageToPreferred(String packageName) {
    }

    @Override
    public void removePackageFromPreferred(String packageName) {
    }

    @Override
    public List<PackageInfo> getPreferredPackages(int flags) {
        return mImpl.getPreferredPackages(flags);
    }

    @Override
    public void addPreferredActivity(android.content.IntentFilter filter, int match, ComponentName[] set, ComponentName activity) {
        mImpl.addPreferredActivity(filter, match, set, activity);
    }

    @Override
    public void addPreferredActivity(android.content.IntentFilter filter, int match, ComponentName[] set, ComponentName activity, int userId) {
        mImpl.addPreferredActivity(filter, match, set, activity, userId);
    }

    @Override
    public void replacePreferredActivity(android.content.IntentFilter filter, int match, ComponentName[] set, ComponentName activity) {
        mImpl.replacePreferredActivity(filter, match, set, activity);
    }

    @Override
    public void clearPackagePreferredActivities(String packageName) {
        mImpl.clearPackagePreferredActivities(packageName);
    }

    @Override
    public int getPreferredActivities(List<android.content.IntentFilter> outFilters, List<ComponentName> outActivities, String packageName) {
        return mImpl.getPreferredActivities(outFilters, outActivities, packageName);
    }

    /**
     * Component and application enable-state changes and stopped-state changes are ignored.
     * Reading the enable state still goes to mImpl.
     */
    @Override
    public void setComponentEnabledSetting(ComponentName componentName, int newState, int flags) {
    }

    @Override
    public void setComponentEnabledSetting(ComponentName componentName, int newState, int flags, int userId) {
    }

    @Override
    public int getComponentEnabledSetting(ComponentName componentName) {
        return mImpl.getComponentEnabledSetting(componentName);
    }

    @Override
    public int getComponentEnabledSetting(ComponentName componentName, int userId) {
        return mImpl.getComponentEnabledSetting(componentName, userId);
    }

    @Override
    public void setApplicationEnabledSetting(String packageName, int newState, int flags) {
    }

    @Override
    public void setApplicationEnabledSetting(String packageName, int newState, int flags, int userId) {
    }

    @Override
    public void setApplicationEnabledSetting(String packageName, int newState, int flags, int userId, String callerPackageName) {
    }

    @Override
    public int getApplicationEnabledSetting(String packageName) {
        return mImpl.getApplicationEnabledSetting(packageName);
    }

    @Override
    public int getApplicationEnabledSetting(String packageName, int userId) {
        return mImpl.getApplicationEnabledSetting(packageName, userId);
    }

    @Override
    public void setPackageStoppedState(String packageName, boolean stopped) {
    }

    @Override
    public void setPackageStoppedState(String packageName, boolean stopped, int userId) {
    }

    @Override
    public void freeStorageAndNotify(long freeStorageSize, IPackageDataObserver observer) {
        mImpl.freeStorageAndNotify(freeStorageSize, observer);
    }

    @Override
    public void freeStorage(long freeStorageSize, IntentSender pi) {
        mImpl.freeStorage(freeStorageSize, pi);
    }

    @Override
    public void deleteApplicationCacheFiles(String packageName, IPackageDataObserver observer) {
        mImpl.deleteApplicationCacheFiles(packageName, observer);
    }

    @Override
    public void clearApplicationUserData(String packageName, IPackageDataObserver observer) {
        mImpl.clearApplicationUserData(packageName, observer);
    }

    @Override
    public void clearApplicationUserData(String packageName, IPackageDataObserver observer, int userId) {
        mImpl.clearApplicationUserData(packageName, observer, userId);
    }

    @Override
    public void getPackageSizeInfo(String packageName, int userId, IPackageStatsObserver observer) {
        mImpl.getPackageSizeInfo(packageName, userId, observer);
    }

    @Override
    public String[] getSystemSharedLibraryNames() {
        return mImpl.getSystemSharedLibraryNames();
    }

    @Override
    public FeatureInfo[] getSystemAvailableFeatures() {
        return mImpl.getSystemAvailableFeatures();
    }

    /**
     * USB host and accessory are reported absent, and telephony and GSM are reported present,
     * whatever mImpl would say. Every other feature name goes to mImpl.
     */
    @Override
    public boolean hasSystemFeature(String name) {
        boolean result;
        if (PackageManager.FEATURE_USB_HOST.equals(name)
                || PackageManager.FEATURE_USB_ACCESSORY.equals(name)) {
            result = false;
        } else if (PackageManager.FEATURE_TELEPHONY.equals(name)
                || PackageManager.FEATURE_TELEPHONY_GSM.equals(name)) {
            result = true;
        } else {
            result = mImpl.hasSystemFeature(name);
        }
        return result;
    }

    /**
     * Entering safe mode is ignored, and isSafeMode always reports false.
     */
    @Override
    public void enterSafeMode() {
    }

    @Override
    public boolean isSafeMode() {
        return false;
    }

    @Override
    public void systemReady() {
        mImpl.systemReady();
    }

    @Override
    public boolean hasSystemUidErrors() {
        return mImpl.hasSystemUidErrors();
    }

    /**
     * Dex optimization is not forwarded: the boot pass does nothing and performDexOpt reports
     * false.
     */
    @Override
    public void performBootDexOpt() {
    }

    @Override
    public boolean performDexOpt(String packageName) {
        return false;
    }

    @Override
    public void updateExternalMediaStatus(boolean v1, boolean v2) {
        mImpl.updateExternalMediaStatus(v1, v2);
    }

    @Override
    public PackageCleanItem nextPackageToClean(PackageCleanItem lastPackage) {
        return mImpl.nextPackageToClean(lastPackage);
    }

    @Override
    public void movePackage(String packageName, IPackageMoveObserver observer, int flags) {
        mImpl.movePackage(packageName, observer, flags);
    }

    @Override
    public boolean addPermissionAsync(PermissionInfo info) {
        return mImpl.addPermissionAsync(info);
    }

    @Override
    public boolean setInstallLocation(int loc) {
        return mImpl.setInstallLocation(loc);
    }

    @Override
    public int getInstallLocation() {
        return mImpl.getInstallLocation();
    }

    @Override
    public void installPackageWithVerification(Uri packageURI, IPackageInstallObserver observer, int flags, String installerPackageName, Uri verificationURI, ManifestDigest manifestDigest, ContainerEncryptionParams encryptionParams) {
        mImpl.installPackageWithVerification(packageURI, observer, flags, installerPackageName, verificationURI, manifestDigest, encryptionParams);
    }

    @Override
    public void installPackageWithVerificationAndEncryption(Uri packageURI, IPackageInstallObserver observer, int flags, String installerPackageName, VerificationParams verificationParams, ContainerEncryptionParams encryptionParams) {
        mImpl.installPackageWithVerificationAndEncryption(packageURI, observer, flags, installerPackageName, verificationParams, encryptionParams);
    }

    @Override
    public int installExistingPackage(String packageName) {
        return mImpl.installExistingPackage(packageName);
    }

    @Override
    public void verifyPendingInstall(int id, int verificationCode) {
        mImpl.verifyPendingInstall(id, verificationCode);
    }

    @Override
    public void extendVerificationTimeout(int id, int verificationCodeAtTimeout, long millisecondsToDelay) {
        mImpl.extendVerificationTimeout(id, verificationCodeAtTimeout, millisecondsToDelay);
    }

    @Override
    public VerifierDeviceIdentity getVerifierDeviceIdentity() {
        return mImpl.getVerifierDeviceIdentity();
    }

    @Override
    public boolean isFirstBoot() {
        return mImpl.isFirstBoot();
    }

    /**
     * Always reports true, without asking mImpl.
     */
    @Override
    public boolean isOnlyCoreApps() {
        return true;
    }

    /**
     * Enforcement changes are ignored, while isPermissionEnforced still asks mImpl.
     */
    @Override
    public void setPermissionEnforced(String permission, boolean enforced) {
    }

    @Override
    public boolean isPermissionEnforced(String permission) {
        return mImpl.isPermissionEnforced(permission);
    }

    @Override
    public boolean isStorageLow() {
        return mImpl.isStorageLow();
    }

    /**
     * Not marked as an override. It always returns false without consulting mImpl.
     */
    public boolean isManagedPermissionEnabled() {
        return false;
    }

    /**
     * Reports no users: the result is an empty immutable list.
     */
    public List<UserInfo> getUsers() {
        return Collections.emptyList();
    }
}
