package app.core;

/**
 * An interface to represent a clock.
 *
 * @see SystemClockImpl for the implementation backed by {@link android.os.SystemClock}.
 */
public interface Clock {

    /**
     * Milliseconds since the system booted.
     */
    long elapsedRealtime();

    /**
     * Get the full current time since the epoch in milliseconds.
     */
    long currentTimeMillis();

    /**
     * Get the current value of the high-resolution time source in nanoseconds.
     */
    long nanoTime();
}
