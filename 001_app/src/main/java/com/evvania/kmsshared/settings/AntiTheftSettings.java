package com.evvania.kmsshared.settings;

import app.core.OptionRegistry;

/**
 * Anti-theft, by number as the anti-theft screens read it: 0 SMS block on, 2 the text shown on the
 * blocked screen, 3 SMS wipe on, 4 wipe personal data, 5 SIM watch on, 6 SIM watch phone number,
 * 7 SIM watch / SMS find e-mail, 8 block on SIM change, 9 SMS find on, 12 the count of failed
 * unlock attempts (reset at start), 16 SMS reset on. 5 and 6 are the net options' 2 and 3
 * (OptionRegistry.getNetOptions), the switch and the trusted number the SIM watch thread reads.
 */
public class AntiTheftSettings extends SettingsGroup {
    public AntiTheftSettings() {
        super("kms_antitheft_settings", new Object[] {
                Boolean.FALSE, null, "", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, "", "",
                Boolean.FALSE, Boolean.FALSE, null, null, Integer.valueOf(0), null, null, null, Boolean.FALSE
        });
    }

    @Override
    public Object get(int id) {
        return id == 5 || id == 6 ? OptionRegistry.getNetOptions().getValue(id - 3) : super.get(id);
    }

    @Override
    public void set(int id, Object value) {
        if (id == 5 || id == 6) {
            OptionRegistry.getNetOptions().setValue(id - 3, value);
        } else {
            super.set(id, value);
        }
    }

    @Override
    public void save() {
        super.save();
        OptionRegistry.getNetOptions().saveAll();
    }
}
