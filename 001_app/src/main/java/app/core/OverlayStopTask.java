/*
 * Runnable that, when run, passes its stored OverlayFactory to the static OverlayFactory.stop.
 */
package app.core;

class OverlayStopTask implements Runnable {
    final OverlayFactory owner;

    OverlayStopTask(OverlayFactory host) {
        owner = host;
    }

    @Override
    public void run() {
        OverlayFactory.stop(owner);
    }
}
