package app.core;

class TimeThrottle {
    private final TimeSource clock;
    private long lastTime;

    public TimeThrottle(TimeSource clock) {
        Preconditions.checkNotNull(clock);
        this.clock = clock;
    }

    public TimeThrottle(TimeSource clock, long lastTime) {
        Preconditions.checkNotNull(clock);
        this.clock = clock;
        this.lastTime = lastTime;
    }

    public void reset() {
        this.lastTime = 0;
    }

    public void markNow() {
        this.lastTime = this.clock.now();
    }

    /**
     * A lastTime of 0 means never marked. The check is strictly greater, so exactly interval later
     * still returns false.
     */
    public boolean hasElapsed(long interval) {
        if (this.lastTime == 0) {
            return true;
        }
        return this.clock.now() - this.lastTime > interval;
    }
}
