/*
 * A session that callers can only start and stop.
 */
package app.core;

public interface ScheduleSession {

    void start();

    void stop();
}
