/*
 * Immutable scan request made of a path, a numeric kind and the handle that queued it. Equality
 * and hash use only path and kind, so the same path and kind queued by two owners count as one
 * task, which lets a queue reject duplicates. A null path equals only another null path.
 */
package app.core;

public class ScanTask2 {

    private final int kind;
    private final String path;
    private final MonitorHandle owner;

    public ScanTask2(String path, int kind, MonitorHandle owner) {
        this.path = path;
        this.kind = kind;
        this.owner = owner;
    }

    public String getPath() {
        return path;
    }

    public MonitorHandle getOwner() {
        return owner;
    }

    public int getKind() {
        return kind;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ScanTask2)) return false;
        ScanTask2 task = (ScanTask2) o;
        if (kind != task.kind) return false;
        if (path != null ? !path.equals(task.path) : task.path != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int hash = path != null ? path.hashCode() : 0;
        hash = 31 * hash + kind;
        return hash;
    }
}
