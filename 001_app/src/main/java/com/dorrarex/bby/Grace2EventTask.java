package com.dorrarex.bby;

/**
 * The grace alarm's work, off the main thread: the event works out its next run from the grace
 * start (and switches protection off once the grace period is over).
 */
public class Grace2EventTask implements Runnable {
    private final BbyGrace2Event event;

    public Grace2EventTask(BbyGrace2Event event) {
        this.event = event;
    }

    @Override
    public void run() {
        event.updateNextTime();
    }
}
