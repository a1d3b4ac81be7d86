package com.evvania.kmsshared;

import android.content.Context;

import com.norsavia.antivirus.BasesStorage;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Installs the antivirus bases the updater downloaded into the update folder (bases_update),
 * unless cancelled before it runs. A firmware-only update leaves the bases alone.
 */
public class UpdateTask implements Runnable {
    private final boolean firmwareOnly;
    private final AtomicBoolean cancelationToken;

    public UpdateTask(boolean firmwareOnly, AtomicBoolean cancelationToken) {
        this.firmwareOnly = firmwareOnly;
        this.cancelationToken = cancelationToken;
    }

    @Override
    public void run() {
        if (cancelationToken.get() || firmwareOnly) {
            return;
        }
        File updateDir = KMSApplication.appContext.getDir("bases_update", Context.MODE_PRIVATE);
        BasesStorage.getInstance().updateBases(updateDir.getAbsolutePath(), null);
    }
}
