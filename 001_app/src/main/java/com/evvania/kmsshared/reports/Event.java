package com.evvania.kmsshared.reports;

import java.io.Serializable;

import app.core.EventResourceMap;
import com.evvania.kmsshared.KMSApplication;

/**
 * One entry of the reports log: the event id, when it happened and its parameters (URL, names,
 * categories...). Its text is the event's details string (or, without one, its title) filled with
 * the parameters.
 */
public abstract class Event implements Serializable {
    private static final long serialVersionUID = 0;

    private final int id;
    private final long time;
    private final Serializable[] params;
    private final int level;

    protected Event(int id, Serializable[] params, int level) {
        this.id = id;
        this.params = params;
        this.level = level;
        this.time = System.currentTimeMillis();
    }

    public int getID() {
        return id;
    }

    public long getTime() {
        return time;
    }

    /** The parameter as text; null when there is none at that place. */
    public String param(int index) {
        Serializable value = paramObject(index);
        return value == null ? null : value.toString();
    }

    public Serializable paramObject(int index) {
        return params != null && index >= 0 && index < params.length ? params[index] : null;
    }

    public String getDetails() {
        int count = params == null ? 0 : params.length;
        String[] args = new String[count];
        for (int i = 0; i < count; i++)
            args[i] = param(i);
        return getDetailsForEvent(id, args);
    }

    public static String getDetailsForEvent(int id, String[] args) {
        int res = EventResourceMap.getDetailRes(id);
        if (res == 0)
            res = EventResourceMap.getTitleRes(id);
        return KMSApplication.appContext.getString(res, (Object[]) args);
    }

    /** An event of the log as the program records it. */
    public static class Info extends Event {
        private static final long serialVersionUID = 0;

        public Info(int id, Serializable[] params, int level) {
            super(id, params, level);
        }
    }
}
