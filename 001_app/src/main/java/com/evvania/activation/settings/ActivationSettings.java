package com.evvania.activation.settings;

import com.evvania.kmsshared.settings.SettingsGroup;

/**
 * Activation: 2 the activation attempts counted (reset on a first activation by subscription).
 */
public class ActivationSettings extends SettingsGroup {
    public ActivationSettings() {
        super("kms_activation_settings", new Object[] {
                null, null, Integer.valueOf(0)
        });
    }
}
