package app.core;

import android.app.Activity;

public interface ConfirmAction {

    interface Callback {
        void run();
    }

    /**
     * Runs the callback once the user confirms. The boolean reports the outcome.
     */
    boolean confirm(Activity activity, Callback callback);
}
