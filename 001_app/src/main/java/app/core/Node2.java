package app.core;

/**
 * One timed span: when it was taken, its name, and the span it is timed against.
 */
public final class Node2 {
    private final long timestamp;
    private final String name;
    private final Node2 parent;

    public Node2(long timestamp, String name, Node2 parent) {
        this.timestamp = timestamp;
        this.name = name;
        this.parent = parent;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getName() {
        return name;
    }

    public Node2 getParent() {
        return parent;
    }
}
