/*
 * Measures whether a given interval has passed since the last markNow, using the injected clock.
 */
package app.core;

class TimeThrottle {
    private final Clock clock;
    private long lastTime;

    public TimeThrottle(Clock clock) {
        Preconditions.checkNotNull(clock);
        this.clock = clock;
    }

    public TimeThrottle(Clock clock, long lastTime) {
        Preconditions.checkNotNull(clock);
        this.clock = clock;
        this.lastTime = lastTime;
    }

    public void reset() {
        this.lastTime = 0;
    }

    public void markNow() {
        this.lastTime = this.clock.currentTimeMillis();
    }

    /**
     * Zero means never marked, so this returns true. With a mark at 1000 and an interval of 1000,
     * the clock must reach 2001.
     */
    public boolean hasElapsed(long interval) {
        if (this.lastTime == 0) {
            return true;
        }
        return this.clock.currentTimeMillis() - this.lastTime > interval;
    }
}
