package app.core;

/**
 * Store 14 of the option registry (theme options); nothing reads it yet.
 */
public class ItemListSetting extends OptionRegistry.OptionStore {
    public ItemListSetting() {
        super(new OptionEntry<?>[0]);
    }
}
