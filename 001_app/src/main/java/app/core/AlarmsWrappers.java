package app.core;

/**
 * The program's alarm events by number (0 the scan, 2 the privacy auto-hide, 6 and 21 the
 * anti-theft ones, ...): how many there are, for the stored event table and for the wipe that
 * goes through each of them, and the wrapper the component fills with the custom alarms.
 */
public final class AlarmsWrappers {
    /** Event numbers run from 0 to EVENTS_COUNT - 1 (the highest, 26, is YandexMetricaInitEvent). */
    private static final int EVENTS_COUNT = 27;

    private AlarmsWrappers() {
    }

    public static int getCount() {
        return EVENTS_COUNT;
    }

    public static int getEventsCount() {
        return EVENTS_COUNT;
    }

    /** Holds the custom alarms the activation component injects (CustomAlarmsInjector). */
    public static class CustomAlarmsWrapper {
        public Session3<AlarmScheduler2> mCustomAlarms;
    }
}
