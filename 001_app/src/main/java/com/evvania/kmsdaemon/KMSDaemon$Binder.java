package com.evvania.kmsdaemon;

import android.os.Binder;

/**
 * The binder the daemon returns to the application that binds it (in the same process): it gives
 * the daemon itself.
 */
public class KMSDaemon$Binder extends Binder {
    private final KMSDaemon daemon;

    KMSDaemon$Binder(KMSDaemon daemon) {
        this.daemon = daemon;
    }

    public KMSDaemon getDaemon() {
        return daemon;
    }
}
