package app.core;

import android.app.Activity;
import android.app.Dialog;

/** The product's own licence dialogs, injected into KMSApplication.CustomLicensingGuiWrapper. */
public interface CustomLicensingGui {
    Dialog getActivationDialog(Activity activity, int activationResult, String email);
}
