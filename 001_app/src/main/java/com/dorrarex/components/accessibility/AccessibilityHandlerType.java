package com.dorrarex.components.accessibility;

import android.view.accessibility.AccessibilityEvent;

/**
 * The parts of the program that take accessibility events, one handler of each at a time, with
 * the events each one needs.
 */
public enum AccessibilityHandlerType {
    /** The browsers' address bar: its text and the windows around it. */
    Url_Filter(AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED
            | AccessibilityEvent.TYPE_VIEW_TEXT_SELECTION_CHANGED
            | AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
            | AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED),
    /** Which application is in the foreground. */
    Package_Utils(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);

    private final int events;

    AccessibilityHandlerType(int events) {
        this.events = events;
    }

    /** Bit mask of the AccessibilityEvent types the handler takes. */
    public int getEvents() {
        return events;
    }
}
