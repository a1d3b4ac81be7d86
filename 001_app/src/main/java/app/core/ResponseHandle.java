package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer a callback gives an engine service for one record: values written in order, and
 * whether the record was taken (the services run in this process and read neither, so that is not kept).
 */
public final class ResponseHandle {
    private final List<Object> values = new ArrayList<>();

    public void write(int value) {
        values.add(value);
    }

    public void write(String value) {
        values.add(value);
    }

    public void complete(boolean taken) {
    }
}
