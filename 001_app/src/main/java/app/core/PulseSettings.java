package app.core;

/**
 * Store 7 of the option registry: the display rate.
 * Each value is one entry of the store, in the order below; the values load when the store
 * is created and are written by saveAll.
 */
public class PulseSettings extends OptionRegistry.OptionStore {
    private static final OptionEntry<?>[] entries = {
        new OptionEntry<Integer>("display_rate", Integer.valueOf(0)),
    };

    public PulseSettings() {
        super(entries);
        loadAll();
    }

    public void setRate(int value) {
        setValue(0, Integer.valueOf(value));
    }
}
