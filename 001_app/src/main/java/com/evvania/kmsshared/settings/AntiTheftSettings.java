package com.evvania.kmsshared.settings;

/**
 * Anti-theft, by number as the anti-theft screens read it: 0 SMS block on, 2 the text shown on the
 * blocked screen, 3 SMS wipe on, 4 wipe personal data, 5 SIM watch on, 6 SIM watch phone number,
 * 7 SIM watch / SMS find e-mail, 8 block on SIM change, 9 SMS find on, 12 the count of failed
 * unlock attempts (reset at start), 16 SMS reset on.
 */
public class AntiTheftSettings extends SettingsGroup {
    public AntiTheftSettings() {
        super("kms_antitheft_settings", new Object[] {
                Boolean.FALSE, null, "", Boolean.FALSE, Boolean.FALSE, Boolean.FALSE, "", "",
                Boolean.FALSE, Boolean.FALSE, null, null, Integer.valueOf(0), null, null, null, Boolean.FALSE
        });
    }
}
