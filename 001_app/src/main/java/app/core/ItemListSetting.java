package app.core;

/**
 * Store 14 of the option registry (theme options); nothing reads it yet.
 */
public class ItemListSetting extends OptionRegistry.OptionStore {
    public ItemListSetting() {
        super(new OptionEntry<?>[0]);
    }
    /** Clears the theme options; the store holds no entries, so there is nothing to reset. */
    public void clear() {
    }

    /** Writes the theme options to storage. */
    public void commit() {
        saveAll();
    }
}
