/*
 * Declares showing a rationale on an activity, its title and message text, and a one-method
 * Listener.
 */
package app.core;

import android.app.Activity;

public interface PermissionHandler {
    void showRationale(Activity activity, Listener listener);
    String getTitle();
    String getMessage();

    interface Listener {
        void onConfirm();
    }
}
