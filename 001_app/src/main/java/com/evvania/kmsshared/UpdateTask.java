package com.evvania.kmsshared;

import com.evvania.antivirus.AntivirusUpdateReason;

import java.util.concurrent.atomic.AtomicBoolean;

import app.core.AntivirusUpdateListener;

/**
 * Updates the antivirus bases through the updater (AntivirusUpdateListener, which tells the UI of
 * the update's progress and result), unless cancelled before it runs; a cancel while it runs
 * stops the update at its next step. A firmware-only update leaves the bases alone.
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
        AntivirusUpdateListener update = new AntivirusUpdateListener(false, true, new AtomicBoolean(true),
                AntivirusUpdateReason.User, null) {
            @Override
            public boolean onUpdateEvent(int eventType, int event) {
                if (cancelationToken.get()) {
                    cancel();
                }
                return super.onUpdateEvent(eventType, event);
            }
        };
        update.init();
        update.run();
    }
}
