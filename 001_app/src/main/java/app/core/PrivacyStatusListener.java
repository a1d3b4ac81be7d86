package app.core;

/**
 * Follows privacy protection's hiding and showing of the data (CallSmsBlocker).
 */
public interface PrivacyStatusListener {
    /**
     * The hiding or showing started (true) or ended.
     */
    void onStateChanged(boolean started);

    void onContactsSyncStarted();

    void onContactsApplied();

    void onDataSaved();
}
