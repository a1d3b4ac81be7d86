/*
 * Runs privacy protection. It decides from the license, telephony and stored options whether
 * protection may act. It owns the call and SMS blocker that does the hiding. doStart must run
 * first, because it creates that blocker and registers it with the call guard, and the data and
 * activation paths call into it afterwards. Incoming requests go to the blocker only while
 * isActive holds. A wake lock holder is kept between a deferred or requested hide and the next
 * activation.
 */
package app.core;

import com.evvania.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;
import com.evvania.permissions.KisaComponent;
import com.evvania.privacyprotection.PPItemsStorage;

public class PrivacyProtectionControllerImpl extends BaseKisaComponent implements PrivacyProtectionController {
    /**
     * Byte table read by decode; entries 8 and 10 also serve as the seeds for the two text parts
     * of the setEnabled error.
     */
    private static final byte[] ENCODED_KEY = {55, 29, 116, 114, -46, -1, 6, -5, 0, -16, 1, 15, -21, 9, -8, -1, 76, -81, 7, 68, -50, -2, 46, -69, 0, -15, 69, -79, 82, -68, -5, 67, -72, -5, -7, 3, -12, 9, 1, -1, 66, -80, -3, -10, 71, 12, -2, -75, -12, 48, -45, -2, -5, -10, 16, -1, 32, -57, 43, -31, 4, -4, -11, 9, -4, 67, -31, 27, -75, -12, 29, -19, 0, -7, -8, 3, 4, 0, -13, -2, -15, 54, -55, 19, -10, -5, 9, -3, -12, 5, 67, -31, 27};
    private static int level = 227;
    /**
     * Blocker that carries out hide requests; it stays null until doStart runs.
     */
    public CallSmsBlocker hiddenItems;
    /**
     * Holder taken when a hide is requested or deferred; activating releases it, detaches it from
     * the blocker and clears it.
     */
    private WakeLockHolder pendingRequest = null;

    public PrivacyProtectionControllerImpl() {
        super(KisaComponent.PP);
    }

    @Override
    public boolean isActive() {
        // Active needs either license feature 18 or the compact option, plus telephony, plus the
        // locked option; for example, licensed with telephony but unlocked gives false.
        return (isSupported() || OptionRegistry.getPulseOptions().isCompact()) && isEnabled() && OptionRegistry.getPulseOptions().isLocked();
    }

    @Override
    public void setEnabled(boolean enabled) {
        boolean isSupported = isSupported();
        boolean isEnabled = isEnabled();
        // Changing the lock is refused unless the feature is licensed and the device has
        // telephony; the message appends both flags so the failing one shows.
        if (!isSupported || !isEnabled) {
            byte first = ENCODED_KEY[8];
            byte second = ENCODED_KEY[10];
            throw new IllegalStateException(decode(first, first, first).intern() + isSupported + decode(second, second, second).intern() + isEnabled);
        }
        PulseOptions pulseOptions = OptionRegistry.getPulseOptions();
        // The lock flag is saved at once, so isActive and isHidden reflect it on their next call.
        pulseOptions.setLocked(enabled);
        pulseOptions.saveAll();
    }

    @Override
    public boolean isHidden() {
        // Hidden means available but currently unlocked, the reverse of the locked condition that
        // isActive needs.
        return isSupported() && isEnabled() && !OptionRegistry.getPulseOptions().isLocked();
    }

    @Override
    public boolean isEnabled() {
        return DeviceFeatures.hasTelephony();
    }

    @Override
    public boolean isSupported() {
        return KMSApplication.getInstance().getLicenseController().getLicenseInfo().isFeatureAvailable(18);
    }

    @Override
    public void doStart() {
        this.hiddenItems = new CallSmsBlocker(KMSApplication.appContext);
        CallSmsGuard blockHandler = AppRoot.getCallSmsGuard();
        this.hiddenItems.setBlockHandler(blockHandler);
        // The blocker is registered with the guard's cell events, so the guard calls into it as
        // well as this controller.
        blockHandler.addCellEventHandler(this.hiddenItems);
    }

    @Override
    public void setActive(boolean active) {
        // Devices without telephony ignore activation changes entirely.
        if (DeviceFeatures.hasTelephony()) {
            if (active) {
                // Activating cancels the deferred hide alarm (id 2) before releasing any holder,
                // so a late alarm cannot run.
                KMSApplication.alarmScheduler.cancel(2);
                if (this.pendingRequest != null) {
                    this.hiddenItems.removeListener(this.pendingRequest);
                    this.pendingRequest.release();
                    this.pendingRequest = null;
                    return;
                }
                return;
            }
            PulseOptions pulseOptions = OptionRegistry.getPulseOptions();
            // Timeout -1 means never hide on deactivation, 0 means hide at once, and any other
            // value defers through alarm 2.
            if (pulseOptions.getTimeout() == -1) {
                return;
            }
            if (pulseOptions.getTimeout() == 0) {
                this.pendingRequest = new WakeLockHolder(this.hiddenItems);
                // A null target makes the blocker hide without an SMS reply.
                onDataHidden(null);
                return;
            }
            this.pendingRequest = new WakeLockHolder(this.hiddenItems);
            KMSApplication.alarmScheduler.schedule(2);
        }
    }

    public void onDataHidden(String toTarget) {
        // A hide is queued only while active and while storage holds at least one item; otherwise
        // the request is dropped.
        if (isActive() && !PPItemsStorage.getInstance().isEmpty()) {
            this.hiddenItems.enqueueRequest(toTarget);
        }
    }

    @Override
    public synchronized void onDataFound(String sourceCall, String toTarget) {
        // Nothing happens unless the text is a privacy command or privacy code and protection is
        // active; for example, an active device receiving a valid code with verbose on and items
        // stored takes a holder and queues a hide that replies to toTarget.
        if (!(!Utils.isPrivacyCommand(sourceCall) ? Utils.isPrivacyCode(sourceCall) : true) || !isActive()) {
            
        } else if (!OptionRegistry.getPulseOptions().isVerbose() || PPItemsStorage.getInstance().isEmpty()) {
            // With verbose off or nothing stored, the sender gets the failure SMS and nothing is
            // hidden.
            Utils.sendSms(toTarget, KMSApplication.appContext.getString(R.string.str_data_hidden_message_unsuccess), true);
        } else {
            this.pendingRequest = new WakeLockHolder(this.hiddenItems);
            onDataHidden(toTarget);
        }
    }

    @Override
    public void onDataEvent(boolean isRequest, PrivacyModeDialog mode, String value) {
        if (isActive()) {
            // Mode requests reach the blocker only while active; inactive calls are dropped
            // silently.
            this.hiddenItems.enqueueRequest(isRequest, mode, value);
        }
    }

    // Decodes an obfuscated string from ENCODED_KEY
    private static String decode(int valueSeed, int offsetSeed, int lengthSeed) {
        // Start position and output length are linear in the seeds; each next byte equals the
        // previous one minus the table byte minus two.
        int position = (offsetSeed * 64) + 4;
        int length = 65 - (lengthSeed * 39);
        byte[] result = new byte[length];
        int current = 67 - (valueSeed * 35);
        int index = 0;
        byte[] data = ENCODED_KEY;
        if (data == null) {
            current = (length + (-position++)) - 2;
        }
        while (true) {
            result[index] = (byte) current;
            index++;
            if (index == length) {
                // This String constructor takes 0 as the high byte, so every byte becomes a char
                // in the range 0 to 255.
                return new String(result, 0);
            }
            byte delta = data[position];
            position++;
            current = (current + (-delta)) - 2;
        }
    }
}
