package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer a callback gives an engine service for one record: values written in order, and
 * whether the record was taken.
 */
public final class ResponseHandle {
    private final List<Object> values = new ArrayList<>();
    private boolean completed;

    public void write(int value) {
        values.add(value);
    }

    public void write(String value) {
        values.add(value);
    }

    public void complete(boolean taken) {
        completed = taken;
    }
}
