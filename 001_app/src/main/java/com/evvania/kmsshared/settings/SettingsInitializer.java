package com.evvania.kmsshared.settings;

/**
 * Called by Settings before it creates a group. The groups keep their values in the
 * application's own preference files, so nothing needs to be set up first.
 */
public final class SettingsInitializer {
    private SettingsInitializer() {
    }

    public static void initialize() {
    }
}
