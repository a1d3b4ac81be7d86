/*
 * Base for licence tasks: it holds a listener for the task's outcome and gives static access to
 * the app's activation ids.
 */
package app.core;

import com.evvania.kmsshared.KMSApplication;

public abstract class LicenseBase {
    protected LicenseCallback callback;
    protected LicenseListener listener;

    public static String getVersion() {
        // Only the first id is used. An empty id array makes this throw
        // ArrayIndexOutOfBoundsException.
        return String.valueOf(getAppIds()[0]);
    }

    public static int[] getAppIds() {
        return KMSApplication.CustomLicensingWrapper.getActivation2AppIds();
    }

    public void setListener(LicenseListener listener) {
        this.listener = listener;
    }
    public abstract void run();

}
