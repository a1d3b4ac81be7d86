package com.dorrarex.kts.gui.wizard.steps;

import app.core.TaskControl;
import com.evvania.kmsshared.KMSApplication;

/**
 * Run under a progress dialog before the welcome step goes on: waits until the application is
 * ready (created, so its portal client can be reached), then tells the callback on the handler
 * thread.
 */
public class UcpReadyCheckWorkThreadLoader implements TaskControl {
    private static final int WAIT_STEP_MS = 100;
    private static final int MAX_STEPS = 50;

    /** Told once the check is over. */
    public interface UcpReadyCheckWorkThreadLoaderCallback {
        void onReady();
    }

    private final UcpReadyCheckWorkThreadLoaderCallback callback;
    private int steps;

    public UcpReadyCheckWorkThreadLoader(UcpReadyCheckWorkThreadLoaderCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean canStart() {
        return true;
    }

    /** 100 once ready, or after about five seconds of waiting. */
    @Override
    public int nextProgress() {
        if (KMSApplication.isReady() || ++steps >= MAX_STEPS) {
            return 100;
        }
        try {
            Thread.sleep(WAIT_STEP_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return 100;
        }
        return steps * 100 / MAX_STEPS;
    }

    @Override
    public void finish() {
    }

    @Override
    public void onFinished() {
        callback.onReady();
    }
}
