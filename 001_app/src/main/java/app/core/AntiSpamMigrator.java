package app.core;

/** The anti-spam data migration; its StorageHolder gets the status callback from the component. */
public final class AntiSpamMigrator {
    public static final class StorageHolder {
        public Session3<IntCallback> holderValue;
    }
}
