/*
 * Defers a quick antivirus scan after a bases update that was announced and then finished
 * unsuccessfully, until a level reported by the system is high enough. If the current level
 * already qualifies, the scan starts at once. Otherwise event 0 of the alarm scheduler is
 * suspended, the receiver is registered, and option 17 is saved as true so the constructor
 * registers again on the next start. ScanReceiver calls back into isHighLevel and unregister.
 * Every step first requires base value 3 to equal 3 and the license not to be blocked.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

public class ScanStateListener implements EventListener<AntivirusEventMessage> {
    /**
     * Set by BasesUpdated and cleared by the next BasesUpdateFinished, so only a finish that
     * follows an announced update can trigger the wait.
     */
    private boolean basesPending;
    /**
     * One shared instance, so unregister removes exactly the receiver that was registered.
     */
    private BroadcastReceiver receiver = new ScanReceiver(this);

    private static final byte[] encodedBytes = {81, -54, 87, 110, 18, -5, 19, 2, -1, 0, -49, 64, 10, 11, -10, 14, 11, -65, 56, 7, 22, -6, 11, 4, -59, 25, 4, 24, 5, -10, 18, 12, 11, -23, 10, -2, 18, -2, 3, 4};
    private static int mode = 20;

    public ScanStateListener() {
        if (isAvailable() && OptionRegistry.getBaseOptions().getOption17()) {
            registerReceiver(KMSApplication.getInstance());
        }
    }

    @Override
    public void onEvent(AntivirusEventMessage m) {
        switch (m.getValue()) {
            case BasesUpdateFinished:
                if (this.basesPending && !m.isBasesUpdateSuccessful()) {
                    applyThreatLevel();
                }
                this.basesPending = false;
                return;
            case BasesUpdated:
                this.basesPending = true;
                return;
            case ScanFinished:
                handleScan();
                return;
            default:
                return;
        }
    }

    private void handleScan() {
        // Option 17 marks a registered receiver, and Android throws IllegalArgumentException when
        // unregistering one that is not registered.
        if (isAvailable() && OptionRegistry.getBaseOptions().getOption17()) {
            unregister();
        }
    }

    final void unregister() {
        persistEnabled(false);
        KMSApplication.getInstance().unregisterReceiver(this.receiver);
        KMSApplication.alarmScheduler.resumeEvent(0);
    }

    private void applyThreatLevel() {
        if (isAvailable()) {
            KMSApplication application = KMSApplication.getInstance();
            int threatLevel = Utils.getCurrentLevel(application);
            // A level that is already high only starts the quick scan (the settings class that this
            // step enabled is lost). Nothing is suspended and no receiver is registered.
            if (isHighLevel(threatLevel, application)) {
                AppRoot.getAntivirusController().startQuickScan(true);
                return;
            }
            KMSApplication.alarmScheduler.suspendEvent(0);
            registerReceiver(application);
            persistEnabled(true);
        }
    }

    final boolean isHighLevel(int threatLevel, Context context) {
        // A level of 60 qualifies, 30 qualifies only when the lower threshold is allowed, and 24
        // never qualifies.
        return threatLevel >= 50 || (threatLevel >= 25 && Utils.isLowerThresholdAllowed(context));
    }

    private void persistEnabled(boolean value) {
        NumericSettings options = OptionRegistry.getBaseOptions();
        options.setOption17(value);
        options.saveAll();
    }

    private void registerReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        byte b = encodedBytes[9];
        // The action name is decoded from the byte table, with all three seeds taken from its
        // tenth entry.
        filter.addAction(decodeString(b, b, b).intern());
        context.registerReceiver(this.receiver, filter);
    }

    private boolean isAvailable() {
        // The cast expects an Integer stored at index 3.
        return ((Integer) OptionRegistry.getBaseOptions().getValue(3)).intValue() == 3 && !isBlocked();
    }

    private boolean isBlocked() {
        return LicenseTypeChecks.isBlockedStatus(KMSApplication.getInstance().getLicensing().getLicenseDetails());
    }

    // Decodes an entry of the byte table above into a string.
    private static String decodeString(int offsetSeed, int lengthSeed, int valueSeed) {
        // Output length is 37 minus twice lengthSeed. The first byte is valueSeed times 4 plus 97,
        // and each later byte adds a table entry minus 5, reading from index 4 minus 4 times
        // offsetSeed.
        int len = 37 - (lengthSeed * 2);
        byte[] encoded = encodedBytes;
        byte[] buf = new byte[len];
        int limit = len - 1;
        int pos = (valueSeed * 4) + 97;
        int off = 4 - (offsetSeed * 4);
        int i = 0;
        if (encoded == null) {
            pos += off - 5;
            off++;
        }
        while (true) {
            buf[i] = (byte) pos;
            if (i != limit) {
                i++;
                pos += encoded[off] - 5;
                off++;
            } else {
                // The high-byte constructor maps each byte to a char with a zero upper byte.
                return new String(buf, 0);
            }
        }
    }
}
