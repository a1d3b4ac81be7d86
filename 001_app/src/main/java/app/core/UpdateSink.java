package app.core;

import android.location.Location;

/**
 * Follows one location search of LocationRequester: finish when the search started, accept for
 * each position, isFinished when the search was stopped (false: another search is planned).
 */
public interface UpdateSink {
    void finish();

    boolean isFinished();

    void accept(Location location);
}
