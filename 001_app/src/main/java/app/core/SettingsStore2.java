package app.core;

/**
 * Store 6 of the option registry: the user's records (country key, codes, registration, agreement and premium offer state).
 * Each value is one entry of the store, in the order below; the values load when the store
 * is created and are written by saveAll.
 */
public class SettingsStore2 extends OptionRegistry.OptionStore {
    private static final OptionEntry<?>[] entries = {
        new OptionEntry<String>("record_key", ""),
        new OptionEntry<String>("record_description", ""),
        new OptionEntry<String>("record_summary", ""),
        new OptionEntry<String>("record_title", ""),
        new OptionEntry<String>("record_licenseCode", ""),
        new OptionEntry<String>("record_recoveryCode", ""),
        new OptionEntry<String>("record_restoreCode", ""),
        new OptionEntry<String>("record_registrationId", ""),
        new OptionEntry<String>("record_secretCode", ""),
        new OptionEntry<String>("record_storedInput", ""),
        new OptionEntry<Long>("record_duration", Long.valueOf(0L)),
        new OptionEntry<Long>("record_timeout", Long.valueOf(0L)),
        new OptionEntry<Long>("record_timestamp", Long.valueOf(0L)),
        new OptionEntry<Boolean>("record_collapsed", Boolean.FALSE),
        new OptionEntry<Boolean>("record_configured", Boolean.FALSE),
        new OptionEntry<Boolean>("record_dismissable", Boolean.FALSE),
        new OptionEntry<Boolean>("record_enabled", Boolean.FALSE),
        new OptionEntry<Boolean>("record_lockPending", Boolean.FALSE),
        new OptionEntry<Boolean>("record_once", Boolean.FALSE),
        new OptionEntry<Boolean>("record_pinned", Boolean.FALSE),
        new OptionEntry<Boolean>("record_tracked", Boolean.FALSE),
        new OptionEntry<Boolean>("record_trialUsed", Boolean.FALSE),
        new OptionEntry<Boolean>("record_visible", Boolean.FALSE),
        new OptionEntry<Boolean>("record_watchAvailable", Boolean.FALSE),
        new OptionEntry<Boolean>("record_watchIssueActive", Boolean.FALSE),
        new OptionEntry<Boolean>("record_active", Boolean.FALSE),
        new OptionEntry<Boolean>("record_advanced", Boolean.FALSE),
        new OptionEntry<Integer>("record_index", Integer.valueOf(0)),
        new OptionEntry<Integer>("record_limit", Integer.valueOf(0)),
        new OptionEntry<Boolean>("record_locked", Boolean.FALSE),
        new OptionEntry<Boolean>("record_sticky", Boolean.FALSE),
        new OptionEntry<Boolean>("record_retained", Boolean.FALSE),
        new OptionEntry<Boolean>("record_readOnly", Boolean.FALSE),
        new OptionEntry<String>("record_statistics", "[]"),
    };

    public SettingsStore2() {
        super(entries);
        loadAll();
    }

    public String getKey() {
        return (String) getValue(0);
    }

    public void setKey(String value) {
        setValue(0, value);
    }

    public String getDescription() {
        return (String) getValue(1);
    }

    public String getSummary() {
        return (String) getValue(2);
    }

    public String getTitle() {
        return (String) getValue(3);
    }

    public String getLicenseCode() {
        return (String) getValue(4);
    }

    /** The recovery code is the restore code (entry 6) that the wizard generates and sends to the portal. */
    public String getRecoveryCode() {
        return (String) getValue(6);
    }

    public String getRestoreCode() {
        return (String) getValue(6);
    }

    public void setRestoreCode(String value) {
        setValue(6, value);
    }

    /** The push registration's token, as the registration service stores it (SyncSettings). */
    public String getRegistrationId() {
        return SyncSettings.getAccountName();
    }

    public String getSecretCode() {
        return (String) getValue(8);
    }

    public String getStoredInput() {
        return (String) getValue(9);
    }

    public void setStoredInput(String value) {
        setValue(9, value);
    }

    public long getDuration() {
        return (Long) getValue(10);
    }

    public void setDuration(long value) {
        setValue(10, Long.valueOf(value));
    }

    public long getTimeout() {
        return (Long) getValue(11);
    }

    public void setTimeout(long value) {
        setValue(11, Long.valueOf(value));
    }

    public long getTimestamp() {
        return (Long) getValue(12);
    }

    public void setTimestamp(long value) {
        setValue(12, Long.valueOf(value));
    }

    public boolean isCollapsed() {
        return (Boolean) getValue(13);
    }

    public void setCollapsed(boolean value) {
        setValue(13, Boolean.valueOf(value));
    }

    /** The first-run wizard's welcome step is done: what its end stores (setActive). */
    public boolean isConfigured() {
        return (Boolean) getValue(25);
    }

    public boolean isDismissable() {
        return (Boolean) getValue(15);
    }

    public boolean isEnabled() {
        return (Boolean) getValue(16);
    }

    public void setEnabled(boolean value) {
        setValue(16, Boolean.valueOf(value));
    }

    public boolean isLockPending() {
        return (Boolean) getValue(17);
    }

    public boolean isOnce() {
        return (Boolean) getValue(18);
    }

    public void setOnce(boolean value) {
        setValue(18, Boolean.valueOf(value));
    }

    public boolean isPinned() {
        return (Boolean) getValue(19);
    }

    public boolean isTracked() {
        return (Boolean) getValue(20);
    }

    public void setTracked(boolean value) {
        setValue(20, Boolean.valueOf(value));
    }

    public boolean isTrialUsed() {
        return (Boolean) getValue(21);
    }

    public boolean isVisible() {
        return (Boolean) getValue(22);
    }

    public boolean isWatchAvailable() {
        return (Boolean) getValue(23);
    }

    public boolean isWatchIssueActive() {
        return (Boolean) getValue(24);
    }

    public void setActive(boolean value) {
        setValue(25, Boolean.valueOf(value));
    }

    public void setAdvanced(boolean value) {
        setValue(26, Boolean.valueOf(value));
    }

    public void setIndex(int value) {
        setValue(27, Integer.valueOf(value));
    }

    public void setLimit(int value) {
        setValue(28, Integer.valueOf(value));
    }

    public void setLocked(boolean value) {
        setValue(29, Boolean.valueOf(value));
    }

    public void setSticky(boolean value) {
        setValue(30, Boolean.valueOf(value));
    }

    public void setRetained(boolean value) {
        setValue(31, Boolean.valueOf(value));
    }

    public void setReadOnly(boolean value) {
        setValue(32, Boolean.valueOf(value));
    }

    /** The statistics types the user allowed, as a JSON array of their names (the form StatisticsHelper.serializeTypes writes). */
    public void setStatistics(java.util.Set<com.dorrarex.components.statistics.StatisticsType> types) {
        org.json.JSONArray arr = new org.json.JSONArray();
        for (com.dorrarex.components.statistics.StatisticsType type : types) {
            arr.put(type.toString());
        }
        setValue(33, arr.toString());
    }
}
