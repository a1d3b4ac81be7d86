package com.evvania.kmsshared.settings;

/**
 * The process-wide registry of the older screens' settings groups, by number: 0 scan, 2
 * anti-theft, 3 update, 4 monitor notices, 5 antivirus monitor, 6 application, 7 privacy protection, 8 rate-us, 9
 * service. Each group is created (and loaded) on first request and then reused; other numbers
 * give null.
 */
public final class ServiceLocator {
    private static final ServiceLocator instance = new ServiceLocator();
    private final SettingsGroup[] groups = new SettingsGroup[10];

    private ServiceLocator() {
    }

    public static ServiceLocator getInstance() {
        return instance;
    }

    public synchronized SettingsGroup get(int id) {
        if (id < 0 || id >= groups.length) {
            return null;
        }
        if (groups[id] == null) {
            groups[id] = create(id);
            if (groups[id] != null) {
                groups[id].load();
            }
        }
        return groups[id];
    }

    /**
     * The group of that number, under the name the settings screens call: read again, so a screen
     * opens on the values that the newer panels may have changed since (the groups that keep
     * their values in the option stores).
     */
    public SettingsGroup getService(int id) {
        SettingsGroup group = get(id);
        if (group != null) {
            group.load();
        }
        return group;
    }

    private static SettingsGroup create(int id) {
        switch (id) {
            case 0:
                return new ScanSettings();
            case 2:
                return new AntiTheftSettings();
            case 3:
                return new UpdateSettings();
            case 4:
                return new MonitorSettings();
            case 5:
                return new AvSettings();
            case 6:
                return new AppSettings();
            case 7:
                return new PrivacySettings();
            case 8:
                return new RateUsSettings();
            case 9:
                return new ServiceSettings();
            default:
                return null;
        }
    }
}
