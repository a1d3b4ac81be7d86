package app.core;

import java.util.List;
import java.util.Vector;

/**
 * The reply of an engine service to one call: unsuccessful when the service could not be reached
 * or did not know the call, else the values it wrote, read in order.
 */
public final class RemoteReply {
    private final boolean success;
    private final List<Object> values;
    private int position;

    RemoteReply(boolean success, List<Object> values) {
        this.success = success;
        this.values = values;
    }

    public boolean isSuccess() {
        return success;
    }

    private Object next() {
        return position < values.size() ? values.get(position++) : null;
    }

    public int readInt() {
        Object o = next();
        return o instanceof Number ? ((Number) o).intValue() : 0;
    }

    public long readLong() {
        Object o = next();
        return o instanceof Number ? ((Number) o).longValue() : 0L;
    }

    public String readString() {
        Object o = next();
        return o == null ? null : o.toString();
    }

    public Vector readList() {
        Object o = next();
        return o instanceof List ? new Vector((List) o) : new Vector();
    }
}
