package app.core;

import com.norsavia.license.SdkLicense;

/**
 * The licence the SDK runs under (NorsaVia.getLicense). The SDK is given no licence of its own
 * here, so it reports none as active.
 */
public final class LicenseProvider2 {
    private static final SdkLicense NONE = new LicenseBase2() {
        @Override
        public boolean isActive() {
            return false;
        }
    };

    private LicenseProvider2() {
    }

    public static SdkLicense get() {
        return NONE;
    }
}
