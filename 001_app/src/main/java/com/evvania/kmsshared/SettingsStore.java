package com.evvania.kmsshared;

import com.evvania.kmsshared.settings.ServiceLocator;
import com.evvania.kmsshared.settings.SettingsGroup;

/** The application's view of its settings groups once protection has started. */
public class SettingsStore {
    public SettingsGroup get(int id) {
        return ServiceLocator.getInstance().get(id);
    }
}
