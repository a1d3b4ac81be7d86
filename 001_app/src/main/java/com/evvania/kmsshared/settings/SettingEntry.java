package com.evvania.kmsshared.settings;

/**
 * One numbered value of a settings group as it stands (SettingsGroup.getEntry).
 */
public final class SettingEntry {
    public final int id;
    public final Object value;

    public SettingEntry(int id, Object value) {
        this.id = id;
        this.value = value;
    }
}
