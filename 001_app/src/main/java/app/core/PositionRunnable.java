/*
 * Runnable form of the same view syncing, calling AlertController.syncViews with the host's
 * contentView, read when run rather than when built, and the two stored views.
 */
package app.core;

import android.view.View;

class PositionRunnable implements Runnable {
    final AlertController host;
    final View firstView;
    final View secondView;

    PositionRunnable(AlertController host, View firstView, View secondView) {
        this.host = host; //Outer clas
        this.firstView = firstView;
        this.secondView = secondView;
    }

    @Override
    public void run() {
        AlertController.syncViews(host.contentView, firstView, secondView);
    }
}
