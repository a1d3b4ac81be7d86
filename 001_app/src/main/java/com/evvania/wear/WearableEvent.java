package com.evvania.wear;

import com.evvania.model.Data;

import java.io.Serializable;

/** One event sent to a paired watch (WearNotifier serializes it): its type, code, level, value and data. */
public class WearableEvent implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum EventType {
        Common,
        Notification,
        CancelNotification
    }

    public enum Level {
        Info,
        Warning,
        Critical
    }

    public final EventType type;
    public final int code;
    public final Level level;
    public final int value;
    public final Data data;

    public WearableEvent(EventType type, int code, Level level, int value, Data data) {
        this.type = type;
        this.code = code;
        this.level = level;
        this.value = value;
        this.data = data;
    }
}
