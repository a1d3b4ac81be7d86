package app.core;

import com.norsavia.updater.UpdaterImpl;

public final class UpdateManager {

    /**
     * Fields are volatile so a set on one thread is seen by others. A get followed by a set is not
     * atomic.
     */
    /**
     * The updater's product info (BaseLocator reads it): from the start the SDK's version; the
     * retry count and scheme it also holds are read by no one.
     */
    private static volatile UpdateInfo currentInfo = new UpdateInfo(0, null, SdkController.getPrefsName());
    private static volatile String pendingPath;
    private static volatile String appId;

    public static UpdateInfo getCurrentInfo() {
        return currentInfo;
    }

    /** The application id the updater sends; null until set, then BaseLocator uses its built-in id. */
    public static String getAppId() {
        return appId;
    }

    public static String getPendingPath() {
        return pendingPath;
    }

    public static void setPendingPath(String path) {
        pendingPath = path;
    }

    public static void startUpdate(String url, String destination, String checksum) {
        UpdaterImpl.startUpdate(url, destination, checksum);
    }

    public static void setCurrentInfo(UpdateInfo info) {
        currentInfo = info;
    }

    /**
     * Immutable once built; all fields are final and have no setters.
     */
    public static final class UpdateInfo {
        private final int versionCode;
        private final String url;
        private final String checksum;

        public UpdateInfo(int versionCode, String url, String checksum) {
            this.versionCode = versionCode;
            this.url = url;
            this.checksum = checksum;
        }

        public String getUrl() {
            return url;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getChecksum() {
            return checksum;
        }
    }
}
