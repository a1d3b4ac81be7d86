package com.norsavia.plugins;

/** Told of what a plugin reports: its event type and the event's data. */
public interface SdkPluginEventListener {
    void onEvent(SdkPlugin plugin, int eventType, Object data);
}
