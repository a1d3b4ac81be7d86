package app.core;

/**
 * Store 11 of the option registry; nothing reads it yet.
 */
public class MiscSettings extends OptionRegistry.OptionStore {
    public MiscSettings() {
        super(new OptionEntry<?>[0]);
    }
}
