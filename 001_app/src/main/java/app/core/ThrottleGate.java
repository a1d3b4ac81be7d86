/*
 * Lets one tryAcquire succeed per interval of ComponentHolder clock milliseconds, checked and
 * updated under a lock.
 */
package app.core;

public class ThrottleGate {
    private long interval;
    /**
     * Starting at Long.MIN_VALUE lets the first call pass; with an interval of 1000, the sum stays
     * far below any current time.
     */
    private long lastTime = Long.MIN_VALUE;
    private Object lock = new Object();

    public ThrottleGate(long interval) {
        this.interval = interval;
    }


    public boolean tryAcquire() {
        synchronized (lock) {
            long current = ComponentHolder.getYinYangRules().currentTimeMillis();
            if (lastTime + interval <= current) {
                lastTime = current;
                return true;
            }
        }
        return false;
    }
}
