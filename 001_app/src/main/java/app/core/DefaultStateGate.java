package app.core;

/**
 * Backed by UcpSettings. Enabled means mode 1, and active means the activated flag.
 */
public class DefaultStateGate implements StateGate {
    @Override // app.core.StateGate
    public boolean isActive() {
        return SettingsRegistry.getUcpSettings().isActivated();
    }

    @Override // app.core.StateGate
    public boolean isEnabled() {
        return SettingsRegistry.getUcpSettings().getMode() == 1;
    }

    @Override // app.core.StateGate
    public void activate() {
        // This sets the mode that isEnabled checks, not the activated flag, and persists it.
        UcpSettings saneStorageV1 = SettingsRegistry.getUcpSettings();
        saneStorageV1.setMode(1);
        saneStorageV1.saveAll();
    }
}
