package app.core;

import android.location.Location;

/**
 * Result of a device location search (FindDeviceController): a position, or a provider event that
 * ends the search without one.
 */
public interface LocationCallback {
    void onLocationUpdate(Location location);

    void onProviderEvent(String event);
}
