package app.core;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

/**
 * Runs one location search on the device's providers. providers is a mask: 1 satellite, 2 network.
 * The search starts at requestUpdates and ends at stop, which tells the search's UpdateSink. A
 * provider that is off is reported to the listener at once, as the platform does on registration.
 */
class LocationRequester {
    private final LocationManager locationManager;
    private LocationListener listener;
    private UpdateSink sink;

    LocationRequester(Context context) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    synchronized void requestUpdates(int providers, LocationListener listener, int minTime, int minDistance, UpdateSink sink) {
        wakeUp();
        this.listener = listener;
        this.sink = sink;
        try {
            if ((providers & 1) != 0 && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, listener, Looper.getMainLooper());
            } else if ((providers & 1) != 0) {
                listener.onProviderDisabled(LocationManager.GPS_PROVIDER);
            }
            if ((providers & 2) != 0 && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistance, listener, Looper.getMainLooper());
            } else if ((providers & 2) != 0) {
                listener.onProviderDisabled(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        sink.finish();
    }

    /**
     * Ends the search and tells its sink.
     */
    void stop() {
        UpdateSink finished;
        synchronized (this) {
            finished = sink;
            wakeUp();
        }
        if (finished != null) {
            finished.isFinished();
        }
    }

    /**
     * Drops a search left running, without telling its sink.
     */
    synchronized void wakeUp() {
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
        listener = null;
        sink = null;
    }
}
