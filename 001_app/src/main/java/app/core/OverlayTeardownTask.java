/*
 * Runnable that stops the host's timers, calls zzfo on any current overlay, then fires the reset
 * listener once and nulls it, so a second run skips it.
 */
package app.core;

import com.google.android.gms.ads.internal.overlay.zzd;

class OverlayTeardownTask implements Runnable {
    final PageWebClient owner;

    OverlayTeardownTask(PageWebClient c) {
        owner = c;
    }

    @Override
    public void run() {
        owner.host.stopTimers();
        zzd overlay = owner.host.getCurrentOverlay();
        if (overlay != null) {
            overlay.zzfo();
        }

        if (owner.resetListener != null) {
            owner.resetListener.onReset();
            owner.resetListener = null;
        }
    }
}
