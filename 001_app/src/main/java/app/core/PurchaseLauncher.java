/*
 * Starts license activation for an activity when device features allow it; otherwise it shows a
 * long toast saying that billing is not supported.
 */
package app.core;

import android.app.Activity;
import android.widget.Toast;

import com.evvania.R;
import com.evvania.kmsshared.KMSApplication;

public final class PurchaseLauncher {
    
    public static void launchPurchase(Activity activity, LicenseListener2 licenseListener) {
        if (DeviceFeatures.isEnabled()) {
            ActivationHandler handler = ActivationHandler.createForActivity(licenseListener, activity);
            // The handler is flagged dismissed before it goes to startActivation together with a
            // null string argument.
            handler.setDismissed(true);
            KMSApplication.getLicenseManager().startActivation(handler, (String) null);
        } else {
            Toast.makeText(activity, activity.getString(R.string.billing_is_not_supported), Toast.LENGTH_LONG).show();
        }
    }
}
