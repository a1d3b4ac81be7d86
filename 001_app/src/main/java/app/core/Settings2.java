/*
 * Static cache of a level and a string, each filled on first read from LicenseConfig and
 * VersionInfo, plus two pass-throughs that hand a process name to SdkController.
 */
package app.core;

public final class Settings2 {

    private static volatile int cachedLevel = -1;
    private static volatile String cachedValue;
    private static volatile boolean initialized = true;

    public static int getLevel() {
        // -1 marks the level as not yet loaded; setValue stores 0, after which the build number is
        // never fetched.
        if (cachedLevel == -1) {
            cachedLevel = LicenseConfig.getInstance().getBuildNumber();
        }
        return cachedLevel;
    }

    public static void saveValue(String value) {
        SdkController.getInstance().setProcessName(value);
    }

    public static synchronized String getValue() {
        if (cachedValue == null) {
            cachedValue = VersionInfo.getVersionName();
        }
        return cachedValue;
    }

    public static void setValue(String value) {
        cachedLevel = 0;
        cachedValue = value;
    }

    public static void publishStatus() {
        SdkController.getInstance().setProcessName(ServiceStateHolder2.getInstance());
    }
}
