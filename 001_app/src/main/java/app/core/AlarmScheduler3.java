package app.core;

import java.util.Calendar;

/**
 * The alarm side of the IPM schedule (ScheduleEvaluator): keeps which message kind was shown for
 * which time, the message window, and the next evaluation alarm.
 */
public interface AlarmScheduler3 {
    /** Drops the pending evaluation alarm and window. */
    void cancel();

    /** Records message kind shown at time; true when it already was (then nothing is sent again). */
    boolean scheduleAt(int kind, long time);

    /** Records the window [from, until) of message kind under name; true when already recorded. */
    boolean setWindow(int kind, long from, long until, String name);

    /** Sets the next evaluation alarm after now. */
    void schedule(Calendar now);
}
