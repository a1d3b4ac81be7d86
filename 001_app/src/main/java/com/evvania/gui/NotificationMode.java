package com.evvania.gui;

/** What the protection notification shows: the normal status, a running scan, or the licence expired. */
public enum NotificationMode {
    Normal,
    Scanning,
    Expired
}
