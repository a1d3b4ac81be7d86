package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dorrarex.components.ucp.UcpLicenseInfoItem;
import com.evvania.kmsshared.KMSApplication;

import java.util.Date;

/**
 * Implements LicenseSource over the application's license manager. Every getter reads the live
 * query, so nothing here is cached.
 */
public final class LicenseManager2 implements LicenseSource {
    private static int seed = 228;
    private static final byte[] STRING_DATA = new byte[]{(byte) 103, (byte) 96, (byte) 66, (byte) 74, (byte) 16, (byte) -7, (byte) 17, (byte) 0, (byte) -3, (byte) -2, (byte) -51, (byte) 67, (byte) -6, (byte) 18, (byte) -67, (byte) 56, (byte) 15, (byte) 2, (byte) 3, (byte) -61, (byte) 24, (byte) 15, (byte) 2, (byte) 3, (byte) -6, (byte) 1, (byte) 20, (byte) -8, (byte) 16, (byte) -10, (byte) 14, (byte) 8, (byte) 9, (byte) -25, (byte) 8, (byte) -4, (byte) 16, (byte) -4, (byte) 1};
    private final LicenseInfo2 licenseInfo = new LicenseInfo2();
    private final LicenseListener listener = new LicenseListenerImpl();
    /**
     * Volatile, so the unlocked null test in registerReceiver sees a receiver published by another
     * thread.
     */
    private volatile LicenseReceiver receiver;

    /**
     * Runs the deferred check once the application has initialized, then unregisters itself.
     */
    final class LicenseReceiver extends BroadcastReceiver {
        private LicenseReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // A broadcast that arrives before initialization is ignored, and the receiver stays
            // registered for a later one.
            if (KMSApplication.getInstance().isInitialized()) {
                LicenseManager2.this.registerListener();
                // Takes the same class lock as registerReceiver, so a new receiver cannot be
                // created while this one is being removed.
                synchronized (LicenseManager2.LicenseReceiver.class) {
                    KMSApplication.appContext.unregisterReceiver(LicenseManager2.this.receiver);
                    LicenseManager2.this.receiver = null;
                }
                KMSApplication.eventBus.postStatus(7);
            }
        }
    }

    /**
     * Only the two-argument onResult does any work; the other callbacks do nothing.
     */
    static final class LicenseListenerImpl implements LicenseListener {
        @Override
        public final void onState(int status) {
        }

        @Override
        public final void onStatus(int arg) {
        }

        @Override
        public final void onError(int arg, int arg1, String arg2) {
        }

        @Override
        public final void onResult(int result) {
        }

        private LicenseListenerImpl() {
        }

        @Override
        public final void onResult(int state, LicenseResult res) {
            // The last sync time is saved on every result, whatever the state value.
            AppSettings edit = OptionRegistry.getLayoutOptions();
            edit.setLastSync(new Date().getTime());
            edit.saveAll();
            UcpPreferences preferences = OptionRegistry.getSyncOptions();
            // The blocked flag is cleared only when isLicenseMismatched reports false, and status
            // 7 is then posted.
            if (preferences.isBlocked() && !LicenseManager2.isLicenseMismatched()) {
                preferences.reset();
                KMSApplication.eventBus.postStatus(7);
            }
        }
    }

    /**
     * Each flag is answered from the live license query on every call.
     */
    static final class LicenseInfo2 implements FeatureFlags {
        private LicenseInfo2() {
        }

        @Override
        public final boolean isEnabled() {
            return LicenseTypeChecks.isPausedStatusV(KMSApplication.getInstance().getLicenseManager().getQuery());
        }

        @Override
        public final boolean isValid() {
            // isValid delegates to isActive(), which compares the query count with 8; isThree is
            // its negation.
            return isActive();
        }

        @Override
        public final int getDegree() {
            return KMSApplication.getInstance().getLicenseManager().getQuery().getPriority();
        }

        @Override
        public final boolean isActive(int levelCode) {
            return KMSApplication.getInstance().getLicenseManager().getQuery().hasFlag(levelCode);
        }

        @Override
        public final boolean isActive() {
            return LicenseTypeChecks.isBlockedStatusV(KMSApplication.getInstance().getLicenseManager().getQuery());
        }

        @Override
        public final boolean isMajor() {
            return KMSApplication.getInstance().getLicenseManager().getQuery().isLocked();
        }

        @Override
        public final boolean isThree() {
            return !isValid();
        }

        @Override
        public final boolean isTwo() {
            // A priority of Integer.MAX_VALUE means no degree.
            return getDegree() != Integer.MAX_VALUE;
        }

        @Override
        public final boolean isOne() {
            return KMSApplication.getInstance().getLicenseManager().getQuery().getDetails().getLevel() == 1;
        }
    }

    @Override
    public FeatureFlags getInfo() {
        return licenseInfo;
    }

    @Override
    public UcpLicenseInfoItem[] getItems() {
        return KMSApplication.getInstance().getLicenseManager().getLicenseItems();
    }

    @Override
    public boolean isActive() {
        // Active only when the current query is a LicenseActivator instance.
        return KMSApplication.getInstance().getLicenseManager().getQuery() instanceof LicenseActivator;
    }

    @Override
    public void refresh() {
        // Before initialization, event 7 is posted and the check is deferred to a broadcast
        // receiver.
        if (KMSApplication.getInstance().isInitialized()) {
            registerListener();
        } else {
            KMSApplication.eventBus.postEvent(7);
            registerReceiver();
        }
    }

    private void registerReceiver() {
        // Double-checked under the class lock, so repeated refresh calls register at most one
        // receiver.
        if (this.receiver == null) {
            synchronized (LicenseReceiver.class) {
                if (this.receiver == null) {
                    this.receiver = new LicenseReceiver();
                    // All three decode arguments take the same table byte.
                    byte b = STRING_DATA[7];
                    KMSApplication.appContext.registerReceiver(this.receiver, new IntentFilter(decode(b, b, b).intern()));
                }
            }
        }
    }

    private void registerListener() {
        LicenseManager licenseManager = KMSApplication.getInstance().getLicenseManager();
        // Each check gets a new request bound to the shared listener.
        licenseManager.check(new LocalRequest(this.listener, licenseManager), null);
    }

    /**
     * Versions 8 and 3 never count as mismatched. Otherwise the result is true only when the entry
     * key is non-blank, equals the stored activation key, and the stored error code exceeds the
     * entry limit.
     */
    private static boolean isLicenseMismatched() {
        LicenseQuery query = KMSApplication.getInstance().getLicenseManager().getQuery();
        int firstLicenseType = query.getDetails().getInfo().getVersion();
        if (firstLicenseType == 8 || firstLicenseType == 3) {
            return false;
        }
        BookConfig.SourceText syncEntry = query.getDetails().getInfo().getEntry().getSourceText();
        String key = syncEntry.value;
        // The same local variable is reused to hold the entry limit.
        firstLicenseType = syncEntry.threshold;
        if (ShieldTextHelper.isBlank(key) || !key.equals(OptionRegistry.getSyncOptions().getActivationKey()) || OptionRegistry.getSyncOptions().getErrorCode() <= firstLicenseType) {
            return false;
        }
        return true;
    }

    // Decodes a string from the byte table.
    private static String decode(int lengthSeed, int offsetSeed, int charSeed) {
        // Output length is 3*lengthSeed+36. The first char is 97-2*charSeed. The offset starts at
        // 3-2*offsetSeed and is advanced before each read, and each step adds data[offset]-3.
        int ch = 97 - charSeed * 2;
        int length = lengthSeed * 3 + 36;
        byte[] data = STRING_DATA;
        int offset = 3 - offsetSeed * 2;
        int index = -1;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            ch = offset + last - 3;
        }
        while (true) {
            index++;
            out[index] = (byte) ch;
            offset++;
            if (index == last) {
                // The hibyte constructor maps each byte to a char with a zero high byte.
                return new String(out, 0);
            }
            ch = ch + data[offset] - 3;
        }
    }
}
