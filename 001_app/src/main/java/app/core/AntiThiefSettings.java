/*
 * Declares the anti-theft settings contract that AntiThiefComponent implements. It pairs getters
 * and setters for lock, wipe, photo, alarm, location and admin state, and adds status
 * notification, activation and access to the status manager.
 */
package app.core;

public interface AntiThiefSettings extends KisaComponentCallbacks {
    void setWipeEnabled(boolean enabled);

    boolean isWipeEnabled();

    /**
     * In AntiThiefComponent this returns null until doStart has run.
     */
    AntiThiefManager getStatusHolder();

    boolean hasPendingCommands();

    void setLocked(boolean enabled);

    boolean isLocked();

    void notifyStatusesChanged();

    void setPhotoEnabled(boolean enabled);

    boolean isPhotoEnabled();

    boolean isAdminActive();

    boolean isSimStateChanged();

    String getDisplayText();

    void setAdminEnabled(boolean enabled);

    boolean isAdminEnabled();

    boolean isSimLocked();

    boolean isSmsBlocked();

    boolean isReady();

    void activate();

    void setLocationEnabled(boolean enabled);

    boolean isBlockEnabled();

    void setAlarmEnabled(boolean enabled);

    boolean isAlarmEnabled();

    /** Whether the device can tell its location by GPS at all. */
    boolean isLocationSupported();
}
