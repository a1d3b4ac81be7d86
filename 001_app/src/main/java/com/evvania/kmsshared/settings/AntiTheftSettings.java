package com.evvania.kmsshared.settings;

import app.core.OptionRegistry;

/**
 * Anti-theft, by number as the anti-theft screens read it: 0 SMS block on, 2 the text shown on the
 * blocked screen, 3 SMS wipe on, 4 wipe personal data (on by default), 5 SIM watch on, 6 SIM watch phone number,
 * 7 SIM watch / SMS find e-mail, 8 block on SIM change, 9 SMS find on, 12 the count of failed
 * unlock attempts (reset at start), 16 SMS reset on. 5 and 6 are the net options' 2 and 3
 * (OptionRegistry.getNetOptions), the switch and the trusted number the SIM watch thread reads;
 * 8 is their 34, the lock on a new card that the thread reads as isDeviceLockEnabled; 0 is their
 * 42, the lock command's switch (getOption8) that BlockDeviceCommand reads; 9 is their 8, the
 * locate command's switch (setOption11) that the anti-theft panel writes and LocationCommand reads;
 * 2 is their 38, the lock text (getLockMessage) that the device admin's lock screen shows.
 */
public class AntiTheftSettings extends SettingsGroup {
    public AntiTheftSettings() {
        super("kms_antitheft_settings", new Object[] {
                Boolean.FALSE, null, "", Boolean.FALSE, Boolean.TRUE, Boolean.FALSE, "", "",
                Boolean.FALSE, Boolean.FALSE, null, null, Integer.valueOf(0), null, null, null, Boolean.FALSE
        });
    }

    @Override
    public Object get(int id) {
        int net = netEntry(id);
        return net >= 0 ? OptionRegistry.getNetOptions().getValue(net) : super.get(id);
    }

    @Override
    public void set(int id, Object value) {
        int net = netEntry(id);
        if (net >= 0) {
            OptionRegistry.getNetOptions().setValue(net, value);
        } else {
            super.set(id, value);
        }
    }

    /** The net options' entry that holds this value, or -1 where the group keeps it itself. */
    private static int netEntry(int id) {
        switch (id) {
            case 0: return 42;
            case 2: return 38;
            case 5: return 2;
            case 6: return 3;
            case 8: return 34;
            case 9: return 8;
            default: return -1;
        }
    }

    @Override
    public void save() {
        super.save();
        OptionRegistry.getNetOptions().saveAll();
    }
}
