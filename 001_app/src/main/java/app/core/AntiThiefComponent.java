/*
 * Exposes anti-theft state as boolean and text queries, each backed by one field of the network
 * options store, and turns feature toggles into saved option writes followed by bus events. The
 * location, photo, alarm and wipe setters all go through applyCommand, which maps the command type
 * to one option, saves the store and then posts CommandEnabled or CommandDisabled on the settings
 * bus. doStart runs at component start. It locks the device at once if a lock is pending, builds
 * and starts the AntiThiefManager, and only then posts AntiThiefEnabled, so getStatusHolder
 * returns null until doStart has run.
 */
package app.core;

import android.content.pm.PackageManager;

import com.dorrarex.kts.antitheft.AntiThiefBusEventType;
import com.dorrarex.kts.antitheft.GpsStateNotifier;
import com.dorrarex.kts.antitheft.KisAtCommandType;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;
import com.evvania.permissions.KisaComponent;

public class AntiThiefComponent extends BaseKisaComponent implements AntiThiefSettings {
    /**
     * Byte table read by decodeString. Each result's first character comes from a base value, and
     * each later character comes from a running sum over consecutive entries of this table.
     */
    private static final byte[] decodeKey = {78, 10, -62, -118, 33, -9, -80, 81, -12, 2, 8, -24, 17, -19, 3, -60, -16, 32, 40, 1, -14, 6, -77, 81, -18, 13, -15, -2, 7, -80, 27, -31, -12, 12, -44, 40, -24, 17, -19, 3};
    private static int keyOffset = 213;
    /**
     * Assigned only in doStart, so it is null before the component starts.
     */
    private AntiThiefManager statusHolder;

    public AntiThiefComponent() {
        super(KisaComponent.AT);
    }

    @Override
    public boolean isActive() {
        TypedSettings settings = OptionRegistry.getNetOptions();
        return settings.getOption26();
    }

    @Override
    public boolean isBlockEnabled() {
        TypedSettings settings = OptionRegistry.getNetOptions();
        return settings.getOption11();
    }

    @Override
    public void setLocationEnabled(boolean isEnabled) {
        applyCommand(KisAtCommandType.GetDeviceLocation, isEnabled);
    }

    /**
     * Each of the five listed command types sets exactly one option. Any other type changes no
     * option but is still saved, reported and posted as an event.
     */
    private void applyCommand(KisAtCommandType commandType, boolean enabled) {
        TypedSettings options = OptionRegistry.getNetOptions();
        switch (commandType) {
            case BlockDevice:
                options.setOption8(enabled);
                break;
            case Wipe:
                options.setOption28(enabled);
                break;
            case GetDeviceLocation:
                options.setOption11(enabled);
                break;
            case GetPhotoFromDevice:
                options.setOption12(enabled);
                break;
            case Alarm:
                options.setOption20(enabled);
                break;
        }

        // Saving before the event is posted means a listener that reads the options store on that
        // event already sees the new value.
        options.saveAll();
        com.google.android.apps.analytics.easytracking.GA.難經本義(commandType, enabled);
        this.sendCommandEvent(commandType, enabled);
    }

    @Override
    public boolean isPhotoEnabled() {
        TypedSettings settings = OptionRegistry.getNetOptions();
        return settings.getOption8();
    }

    @Override
    public boolean isAlarmEnabled() {
        TypedSettings settings = OptionRegistry.getNetOptions();
        return settings.getOption12();
    }

    @Override
    public void setPhotoEnabled(boolean isEnabled) {
        this.applyCommand(KisAtCommandType.GetPhotoFromDevice, isEnabled);
    }

    @Override
    public void setAlarmEnabled(boolean isEnabled) {
        this.applyCommand(KisAtCommandType.Alarm, isEnabled);
    }

    @Override
    public boolean isWipeEnabled() {
        TypedSettings settings = OptionRegistry.getNetOptions();
        return settings.getOption20();
    }

    private void sendCommandEvent(KisAtCommandType commandType, boolean enabled) {
        if (enabled) {
            // The event carries the command type, so listeners can tell which toggle changed, and
            // the enabled flag picks the event kind.
            AppRoot.getSettings().post(AntiThiefBusEventType.CommandEnabled.newEvent(commandType));
        } else {
            AppRoot.getSettings().post(AntiThiefBusEventType.CommandDisabled.newEvent(commandType));
        }

    }

    @Override
    public boolean isLocationSupported() {
        // Asks the package manager whether GPS hardware exists; this says nothing about whether
        // GPS is currently switched on.
        return KMSApplication.appContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
    }

    @Override
    public boolean isAdminEnabled() {
        // The answer is the GPS on/off state reported by GpsStateNotifier for the application
        // context.
        return GpsStateNotifier.isGpsEnabled(KMSApplication.appContext);
    }

    @Override
    public boolean isLocked() {
        return DeviceAdminHelper.isDeviceAdminActive(KMSApplication.appContext);
    }

    @Override
    public boolean isSimLocked() {
        TypedSettings settings = OptionRegistry.getNetOptions();
        return settings.getOption16();
    }

    @Override
    public boolean hasPendingCommands() {
        TypedSettings settings = OptionRegistry.getNetOptions();
        // Any nonzero value, positive or negative, counts as pending commands; only 0 means none.
        return settings.getOption21().longValue() != 0L;
    }

    @Override
    public String getDisplayText() {
        TypedSettings settings = OptionRegistry.getNetOptions();
        return settings.getOption25();
    }

    @Override
    public boolean isSimStateChanged() {
        TypedSettings settings = OptionRegistry.getNetOptions();
        // Only the exact value 1 counts as changed, and activate is the method here that writes
        // it.
        return settings.getOption27() == 1;
    }

    @Override
    public void activate() {
        TypedSettings settings = OptionRegistry.getNetOptions();
        // After this write and save, isSimStateChanged returns true.
        settings.setOption27(1);
        settings.saveAll();
    }

    @Override
    public void notifyStatusesChanged() {
        AppRoot.getSettings().post(AntiThiefBusEventType.AtCommandStatusesChanged.newEvent());
    }

    @Override
    public boolean isReady() {
        TypedSettings settings = OptionRegistry.getNetOptions();
        return settings.getOption28();
    }

    @Override
    public void setWipeEnabled(boolean isEnabled) {
        this.applyCommand(KisAtCommandType.Wipe, isEnabled);
    }

    @Override
    public void setAdminEnabled(boolean isEnabled) {
        // Enabling sets both option2 and option4. Disabling clears only option2 and leaves
        // option4, which isAdminActive reads and setLocked also writes, as it was.
        TypedSettings options = OptionRegistry.getNetOptions();
        options.setOption2(isEnabled);
        if (isEnabled) {
            options.setOption4(true);
        }

        options.saveAll();
        if (isEnabled) {
            // The application callback runs after saveAll, so it sees the persisted values.
            KMSApplication.getInstance().onDeviceAdminEnabled();
        }

        com.google.android.apps.analytics.easytracking.GA.論太過不及等反常脈象(isEnabled);
    }

    @Override
    public boolean isAdminActive() {
        TypedSettings settings = OptionRegistry.getNetOptions();
        return settings.getOption4();
    }

    @Override
    public void setLocked(boolean isEnabled) {
        TypedSettings options = OptionRegistry.getNetOptions();
        // This writes the same option4 that setAdminEnabled(true) sets, so either call changes
        // what isAdminActive returns.
        options.setOption4(isEnabled);
        options.saveAll();
        com.google.android.apps.analytics.easytracking.GA.四難(isEnabled);
    }

    @Override
    public boolean isSmsBlocked() {
        TypedSettings settings = OptionRegistry.getNetOptions();
        return settings.getOption32();
    }

    @Override
    public AntiThiefManager getStatusHolder() {
        return this.statusHolder;
    }

    @Override
    public void doStart() {
        // The pending-lock check and any immediate lock happen before the manager is created.
        this.logAndRefresh(OptionRegistry.getRecordOptions().isLockPending());
        this.statusHolder = new AntiThiefManager(KMSApplication.appContext);
        // The UCP command listener is handed over only while the sync options report Connected;
        // otherwise start receives null.
        UcpCommandCompletionListener listener = OptionRegistry.getSyncOptions().getConnectionStatus() == com.dorrarex.components.ucp.UcpConnectionStatus.Connected ? KMSApplication.getInstance().getUcpCommandListener() : null;
        // start registers the SMS command filter (SmsCommandParser) with the message monitor
        // (CallLogMonitor).
        this.statusHolder.start(listener);
        // Posted last, so listeners only hear of the enabled state once the manager has started.
        AppRoot.getSettings().post(AntiThiefBusEventType.AntiThiefEnabled.newEvent());
    }

    private void logAndRefresh(boolean wipingEnabled) {
        // Logs the pending-lock flag, with tag and message text built by decodeString.
        KMSLog.log(decodeString(decodeKey[30], decodeKey[19] - 1, decodeKey[19]).intern(), decodeString(-decodeKey[19], decodeKey[19], decodeKey[19] - 1).intern() + wipingEnabled);
        if (wipingEnabled) {
            DeviceLockHelper.lockDeviceNow();
        }
        // Runs whether or not the device was locked above.
        ThreadHelper.getInstance().startNonBlocking();
    }

    // Decodes an obfuscated string from the key table.
    private static String decodeString(int keyOff, int lenOff, int baseOff) {
        byte[] bytes = decodeKey;
        // The start value is 83 minus lenOff, and the length is 29 minus 20 times baseOff. For
        // example, baseOff 1 gives a 9-byte result and baseOff 0 gives 29 bytes.
        int value = 83 - lenOff;
        int idx = keyOff + 4;
        int len = 29 - baseOff * 20;
        int pos = 0;
        byte[] buf = new byte[len];
        int last = len - 1;
        if (bytes == null) {
            value = last + value + 2;
        }

        while (true) {
            buf[pos] = (byte) value;
            if (pos == last) {
                // new String(byte[], int) sets each char's high byte to the given 0, so each byte
                // becomes the char with the same low eight bits.
                return new String(buf, 0);
            }

            // idx is incremented before it is read, so the first table entry used is at keyOff
            // plus 5. Each next byte is the previous value plus that entry plus 2, cut to eight
            // bits.
            idx++;
            pos++;
            value = value + bytes[idx] + 2;
        }
    }

}
