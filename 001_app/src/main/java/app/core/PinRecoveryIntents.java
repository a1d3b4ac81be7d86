package app.core;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the recovery of a forgotten secret code from the lock screen.
 */
public final class PinRecoveryIntents {
    private PinRecoveryIntents() {
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, RecoveryCodeActivity.class);
    }
}
