/*
 * Connection-failure listener that receives each failure Status and takes no action.
 */
package app.core;

final class IgnoringConnectionListener implements ApiClient.ConnectionListener {
    @Override
    public void onConnectionFailed(Status status) {
    }
}
