package com.evvania.uninstaller;

import com.evvania.kmsshared.settings.SettingsGroup;

/**
 * The uninstaller's stored sections, by number: 4 the uninstall protection, 6 the system's own
 * delete handler this screen replaced. Each is created (and loaded) on first request and then
 * reused; other numbers give null.
 */
public final class SettingsStorage {
    private static final SettingsStorage instance = new SettingsStorage();
    private final SettingsGroup[] sections = new SettingsGroup[7];

    private SettingsStorage() {
    }

    public static SettingsStorage getInstance() {
        return instance;
    }

    public synchronized SettingsGroup getSection(int id) {
        if (id < 0 || id >= sections.length) {
            return null;
        }
        if (sections[id] == null) {
            switch (id) {
                case 4:
                    sections[id] = new UninstallProtectionSettings();
                    break;
                case 6:
                    sections[id] = new UninstallerSettings();
                    break;
                default:
                    return null;
            }
            sections[id].load();
        }
        return sections[id];
    }
}
