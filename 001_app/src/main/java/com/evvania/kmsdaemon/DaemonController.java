package com.evvania.kmsdaemon;

/**
 * The run state of the daemon's work: stopped until the application starts it, and paused while
 * the application asks the daemon to stop its task.
 */
public class DaemonController {
    private boolean started;
    private boolean paused;

    public synchronized void start() {
        started = true;
        paused = false;
    }

    public synchronized void stop() {
        started = false;
        paused = false;
    }

    public synchronized void pause() {
        paused = true;
    }

    public synchronized void resume() {
        paused = false;
    }
}
