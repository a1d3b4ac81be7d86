package app.core;

import android.content.Context;

import com.norsavia.license.SdkLicense;

/**
 * The SDK's licence check, run on AlarmReceiver's licence-check alarm: the licence the SDK runs
 * under (LicenseProvider2) is handed the context to check itself (LicenseBase2.onInit).
 */
public final class LicenseInitializer {
    private LicenseInitializer() {
    }

    public static void initialize(Context context) {
        SdkLicense license = LicenseProvider2.get();
        if (license instanceof LicenseBase2) {
            ((LicenseBase2) license).onInit(context);
        }
    }
}
