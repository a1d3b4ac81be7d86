package common;

/** The product the antivirus SDK reports itself as: its id and version. */
public final class SdkEnvironment {
    private static volatile String productId;
    private static volatile String productVersion;

    private SdkEnvironment() {
    }

    public static void setProductId(String id) {
        productId = id;
    }

    public static void setProductVersion(String version) {
        productVersion = version;
    }
}
