/*
 * Asks the system location service whether its GPS provider is enabled; the class has only static
 * use.
 */
package com.dorrarex.kts.antitheft;

import android.content.Context;
import android.location.LocationManager;

/** Whether the device's GPS is switched on. */
public final class GpsStateNotifier {
    private GpsStateNotifier() {
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing location service counts as GPS off.
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
