/*
 * Forwards each position fix from Android's location manager to one UpdateSink; provider status
 * changes and enable or disable events are ignored.
 */
package app.core;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Hands the positions of the location providers to the search's UpdateSink.
 */
class LocationUpdateListener implements LocationListener {
    private final UpdateSink sink;

    LocationUpdateListener(UpdateSink sink) {
        this.sink = sink;
    }

    @Override
    public void onLocationChanged(Location location) {
        // The sink gets the Location exactly as delivered, with no filtering by accuracy or age.
        sink.accept(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
