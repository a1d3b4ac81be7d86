/*
 * Creates a ScheduleSession tied to the given IntCallback2 callback.
 */
package app.core;

public interface ScheduleSessionFactory {

    ScheduleSession createSession(IntCallback2 callback);
}
