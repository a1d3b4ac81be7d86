package app.core;

/**
 * Store 16 of the option registry (extra options); nothing reads it yet.
 */
public class DescriptorTable extends OptionRegistry.OptionStore {
    public DescriptorTable() {
        super(new OptionEntry<?>[0]);
    }
}
