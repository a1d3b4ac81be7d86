/*
 * Partial license base whose init and change hooks do nothing, leaving only isActive abstract.
 */
package app.core;

import android.content.Context;

import com.norsavia.license.SdkLicense;

public abstract class LicenseBase2 implements SdkLicense {

    public abstract boolean isActive();

    public void onInit(Context context) {
    }

    public void onLicenseChanged(Settings4 settings) {
    }
}
