package app.core;

/**
 * Status updates are received and discarded.
 */
final class IgnoringConnectionListener implements AdRequestSource.ConnectionListener {
    @Override
    public void onStatus(Status status) {
    }
}
