/*
 * Callback for the ConnectionResult of a finished attempt; RequestTask calls it on the thread that
 * ran the request.
 */
package app.core;

public interface ResultListener2 {
    void onResult(ConnectionResult connectionResult);
}
