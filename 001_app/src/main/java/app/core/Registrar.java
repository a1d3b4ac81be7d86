package app.core;

/**
 * Helpers that time spans on a TimingTracker that may be absent: with no tracker nothing is
 * recorded and no span is made.
 */
final class Registrar {
    private Registrar() {
    }

    static boolean register(TimingTracker tracker, Node2 parent, String... names) {
        return tracker != null && tracker.addEvents(parent, names);
    }

    static boolean register(TimingTracker tracker, Node2 parent, long timestamp, String... names) {
        return tracker != null && tracker.addEvents(parent, timestamp, names);
    }

    static Node2 create(TimingTracker tracker) {
        return tracker == null ? null : tracker.newSpan();
    }

    static Node2 create(TimingTracker tracker, long timestamp) {
        return tracker == null ? null : tracker.newSpan(timestamp);
    }
}
