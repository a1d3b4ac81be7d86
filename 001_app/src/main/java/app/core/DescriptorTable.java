package app.core;

/**
 * Store 16 of the option registry (extra options): the flag CrashLogHandler sets, and saves,
 * when a thread of the remote service ends with an uncaught exception.
 */
public class DescriptorTable extends OptionRegistry.OptionStore {
    public DescriptorTable() {
        super(new OptionEntry<?>[] {new OptionEntry<>("extra_enabled", Boolean.FALSE)});
        loadAll();
    }

    public void setEnabled(boolean enabled) {
        setValue(0, Boolean.valueOf(enabled));
    }

    public void save() {
        saveAll();
    }
}
