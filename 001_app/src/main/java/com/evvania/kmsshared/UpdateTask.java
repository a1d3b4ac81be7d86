package com.evvania.kmsshared;

import java.util.concurrent.atomic.AtomicBoolean;

import app.core.AppRoot;

/** Updates the antivirus bases, unless cancelled before it runs. */
public class UpdateTask implements Runnable {
    private final boolean firmwareOnly;
    private final AtomicBoolean cancelationToken;

    public UpdateTask(boolean firmwareOnly, AtomicBoolean cancelationToken) {
        this.firmwareOnly = firmwareOnly;
        this.cancelationToken = cancelationToken;
    }

    @Override
    public void run() {
        if (!cancelationToken.get()) {
            AppRoot.getAntivirusController().refreshBases();
        }
    }
}
