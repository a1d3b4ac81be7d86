package com.norsavia.plugins;

/** A plugin of the security SDK; the plugin manager knows it by its class name. */
public interface SdkPlugin {
}
