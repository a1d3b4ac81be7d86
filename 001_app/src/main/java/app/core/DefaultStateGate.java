package app.core;

/**
 * Backed by UcpPreferences. Enabled means mode 1, and active means the activated flag.
 */
public class DefaultStateGate implements StateGate {
    @Override // app.core.StateGate
    public boolean isActive() {
        return OptionRegistry.getSyncOptions().isActivated();
    }

    @Override // app.core.StateGate
    public boolean isEnabled() {
        return OptionRegistry.getSyncOptions().getMode() == 1;
    }

    @Override // app.core.StateGate
    public void activate() {
        // This sets the mode that isEnabled checks, not the activated flag, and persists it.
        UcpPreferences saneStorageV1 = OptionRegistry.getSyncOptions();
        saneStorageV1.setMode(1);
        saneStorageV1.saveAll();
    }
}
