package app.core;

import android.support.v4.app.Fragment;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.UiEventType;

public class PrivacyProtectionHelper {
    public static void openPrivacyProtection() {
        GA.難經本義(GA.MainWindowActions.PrivacyProtectionButtonPressed);
        AppRoot.getSettings().post(UiEventType.OpenPrivacyProtectionDialog.newEvent());
    }

    public static void showPrivacyProtection(Fragment fragment) {
        // When both checks pass, KitKatWarningFragment is shown instead of opening privacy
        // protection directly.
        if (ConfigChecker.isSupported() && OptionRegistry.getRecordOptions().isEnabled()) {
            KitKatWarningFragment.show(fragment.getFragmentManager(), 1, fragment);
        } else {
            openPrivacyProtection();
        }
    }
}
