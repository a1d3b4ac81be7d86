package com.evvania.activation.settings;

import com.evvania.kmsshared.settings.SettingsGroup;

/**
 * The process-wide registry of the licence screens' stored sections, by number: 1 activation, 5
 * trial, 6 subscription. Each section is created on first request and then reused; other numbers
 * give null. The callers load and save a section themselves, under the section's class lock.
 */
public final class LicenseManager {
    private static final LicenseManager instance = new LicenseManager();
    private final SettingsGroup[] sections = new SettingsGroup[7];

    private LicenseManager() {
    }

    public static LicenseManager getInstance() {
        return instance;
    }

    public synchronized SettingsGroup getSection(int id) {
        if (id < 0 || id >= sections.length) {
            return null;
        }
        if (sections[id] == null) {
            switch (id) {
                case 1:
                    sections[id] = new ActivationSettings();
                    break;
                case 5:
                    sections[id] = new TrialLicense();
                    break;
                case 6:
                    sections[id] = new SubscriptionLicense();
                    break;
                default:
                    return null;
            }
        }
        return sections[id];
    }
}
