/*
 * Links this device to a remote account service and keeps that service informed. One lazily
 * created instance builds the native general, license, connect, mobile and command clients on a
 * shared handle. It receives their connection, account and progress callbacks and stores the
 * results in option settings. Connection status drives its lifecycle. A connected status starts
 * scheduled job 21 and a broadcast receiver that triggers periodic status checks. Unregistering
 * while the license is valid tears everything down through release(). Event-bus listeners for
 * antivirus, anti-theft, privacy protection and web protection events call updateStatus. That
 * method sends a feature summary only when some field differs from the last one sent.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dorrarex.components.ucp.MobileStatus;
import com.dorrarex.components.ucp.UcpCommandClient;
import com.dorrarex.components.ucp.UcpConnectClient;
import com.dorrarex.components.ucp.UcpConnectionStatus;
import com.dorrarex.components.ucp.UcpGeneralClient;
import com.dorrarex.components.ucp.UcpLicenseClient;
import com.dorrarex.components.ucp.UcpLog;
import com.dorrarex.components.ucp.UcpMobileClient;
import com.dorrarex.kts.antitheft.AntiThiefBusEventType;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.KMSLog;
import com.evvania.kmsshared.Utils;
import com.evvania.ksn.locator.ServiceLocator;
import com.evvania.ucp.UcpEventType;
import com.evvania.ucp.UcpRegisterPurchaseErrorType;

import java.util.Date;

public class UcpMobileController implements AccountEventListener, UcpStatusListener, MessageListener, IndexedStringListener, ProgressListener {
    /**
     * Delta table read by decodeString: each string is a start value followed by running sums of
     * consecutive bytes taken from a computed position.
     */
    private static final byte[] STRING_DATA = {59, -50, -116, -99, -12, 35, 44, -1, 0, -9, -2, 17, -11, 6, -1,
            -78, 83, 1, -19, 1, 10, -7, -69, 83, -10, 5, -11, 2, -69, 76, -11, 18, 1, -84, 85, -5, -12, -3, 19, -15,
            -43, -26, 13, -10, 14, -3, -6, -5, -54, 64, -9, 15, -70, 53, 12, -1, 0, -64, 21, 12, -1, 0, -9, -2, 17, -11,
            13, -13, 11, 5, 6, -28, 5, -7, 13, -7, -2, -18, 13, -48, 44, 3, -8, -39, 73, 5, -5, 11, -11, -8, 11, -3, 17,
            -21, -18, 13, 41, 3, -15, 2, -69, 85, -5, -12, -3, 19, -11, 5, -7, -71, 33, 19, -52, 67, 12, -2, 0, -12, 13,
            -10, 15, 2, 6, 27, -12, -3, 19, -11, 5, -7, -71, 33, 19, -52, 67, 12, -2, 0, -12, 13, -10, 15, -69, -14, 52,
            21, 4, -8, -69, 83, -10, 5, -11, 2, -69, 76, -11, 18, 1, -84, 85, -5, -12, -3, 19, -15, -43, -26};
    /**
     * release() clears this, so the next getInstance() builds a fresh controller with new clients.
     */
    private static UcpMobileController instance;
    private static int checkIntervalLimit = 120;
    /**
     * Chooses the interval in checkPeriodically. It is set true after every check and when the
     * receiver is registered. CheckReceiver may turn it false, and it stays false until the next
     * recordCheckTime.
     */
    private volatile boolean needsRecheck;
    /**
     * Refreshed when the connection becomes Unregistered; supplied through setAccount.
     */
    private Refreshable2 account;
    private final UcpGeneralClient generalClient;
    private final UcpLicenseClient licenseClient;
    private final UcpConnectClient connectClient;
    private final UcpMobileClient mobileClient;
    private final UcpCommandClient commandClient;
    /**
     * Loaded from storage at construction, so a status unchanged across a restart is not sent
     * again.
     */
    private MobileStatus lastStatus;
    private final BasesStatusListener basesListener = new BasesStatusListener();
    private final EventListener<CommandStateEvent> antiThiefListener = new AntiThiefListener();
    private final LicenseStatusListener licenseStatusListener = new LicenseStatusListener();
    private final WebProtectionListener webProtectionListener = new WebProtectionListener();
    private CheckReceiver checkReceiver;

    /**
     * Both AntiThiefEnabled and AtCommandStatusesChanged resend the status; other values are
     * ignored.
     */
    final class AntiThiefListener implements EventListener<CommandStateEvent> {
        private AntiThiefListener() {
        }

        @Override
        public void onEvent(CommandStateEvent event) {
            switch (event.getValue()) {
                case AntiThiefEnabled:

                case AtCommandStatusesChanged:
                    UcpMobileController.this.updateStatus();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Bases updates, bases expiry and monitor mode changes can each alter the antivirus fields of
     * the summary.
     */
    final class BasesStatusListener implements EventListener<AntivirusEventMessage> {
        private BasesStatusListener() {
        }

        @Override
        public void onEvent(AntivirusEventMessage j) {
            switch (j.getValue()) {
                case BasesUpdated:

                case BasesExpired:

                case MonitorModeChanged:
                    UcpMobileController.this.updateStatus();
                default:

            }
        }
    }

    final class LicenseStatusListener implements EventListener<PrivacyProtectionEvent> {
        private LicenseStatusListener() {
        }

        @Override
        public void onEvent(PrivacyProtectionEvent ho) {
            switch (ho.getValue()) {
                case Disabled:
                case Enabled:
                    UcpMobileController.this.updateStatus();
                default:

            }
        }
    }

    /**
     * On each matching broadcast it refreshes needsRecheck while that is still true, then runs a
     * periodic check that does not force job 21 to start.
     */
    final class CheckReceiver extends BroadcastReceiver {
        private CheckReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            UcpMobileController ucpMobileController = UcpMobileController.this;
            if (UcpMobileController.this.needsRecheck) {
                UcpMobileController.this.needsRecheck = Utils.canCheckNow();
            }
            ucpMobileController.checkPeriodically(false);
        }
    }

    final class WebProtectionListener implements EventListener<AntiPhishingEvent> {
        private WebProtectionListener() {
        }

        @Override
        public void onEvent(AntiPhishingEvent antiPhishingEvent) {
            switch (antiPhishingEvent.getValue()) {
                case WebProtectionOnOff:
                    UcpMobileController.this.updateStatus();
                default:

            }
        }
    }

    /**
     * Synchronized so concurrent first calls share one instance.
     */
    public static synchronized UcpMobileController getInstance() {
        if (instance == null) {
            instance = new UcpMobileController();
        }
        return instance;
    }

    /**
     * All clients share one native handle. The general client forwards license information to the
     * license client's native side, and this controller registers itself for the connect client's
     * account, connection and owner-id callbacks.
     */
    private UcpMobileController() {
        UcpLog.init(decodeString(31, STRING_DATA[27], STRING_DATA[8]), decodeString(STRING_DATA[96], STRING_DATA[96] + 5, STRING_DATA[51]));
        int nativeHandle = ServiceLocator.getInstance().getNativeHandle();
        this.generalClient = new UcpGeneralClient(nativeHandle);
        ActivationRequester activationRequester = new ActivationRequester();
        this.licenseClient = new UcpLicenseClient(nativeHandle, activationRequester, new LicenseInfoProvider(), this);
        this.generalClient.setLicenseInfoObserver(this.licenseClient.getNativeClient());
        this.connectClient = new UcpConnectClient(nativeHandle);
        this.mobileClient = new UcpMobileClient(nativeHandle);
        this.mobileClient.setProgressListener(this);
        this.commandClient = new UcpCommandClient(nativeHandle);
        this.connectClient.addAccountListener(this);
        this.connectClient.addConnectionListener(this);
        this.connectClient.addOwnerIdListener(this);
        this.lastStatus = UcpHelper.loadStatus();
        if (AppRoot.getAntivirusModule().isActive()) {
            AppRoot.getSettings().register(AntivirusEventMessage.class, this.basesListener);
        }
        // The handler's completion callback is the command client itself, so command results
        // return through the client that delivered them.
        this.commandClient.setStatusNotifier(new UcpCommandHandler(this.commandClient));
        this.commandClient.setReportListener(new UcpCommandForwarder());
        EventBus settings = AppRoot.getSettings();
        settings.register(AntivirusEventMessage.class, this.basesListener);
        settings.register(CommandStateEvent.class, this.antiThiefListener);
        settings.register(PrivacyProtectionEvent.class, this.licenseStatusListener);
        settings.register(AntiPhishingEvent.class, this.webProtectionListener);
    }

    public UcpAccountClient getConnectClient() {
        return this.connectClient;
    }

    public UcpCommandCompletionListener getCommandClient() {
        return this.commandClient;
    }

    public UcpController getMobileClient() {
        return this.mobileClient;
    }

    public LicensePublisher getLicenseClient() {
        return this.licenseClient;
    }

    public UcpGeneralClient getGeneralClient() {
        return this.generalClient;
    }

    /**
     * On success the validated flag is set and AccountValidated is posted only on the change from
     * not validated. Repeated successes save and post nothing.
     */
    @Override
    public void onResult(boolean success, Date date) {
        if (success) {
            TypedSettings ei = OptionRegistry.getNetOptions();
            if (!ei.isAccountValidated()) {
                ei.setAccountValidated(true);
                ei.saveAll();
                AppRoot.getSettings().post(AntiThiefBusEventType.AccountValidated.newEvent());
            }
            return;
        }
        // On failure the current time is recorded as the last check, feature 18 is disabled and
        // AccountNotValidated is posted.
        UcpPreferences syncOptions = OptionRegistry.getSyncOptions();
        syncOptions.setLastCheckTime(new Date().getTime());
        syncOptions.saveAll();
        AppRoot.getFeatureController().disableFeature(18);
        AppRoot.getSettings().post(AntiThiefBusEventType.AccountNotValidated.newEvent());
    }

    @Override
    public void onError(int i) {
    }

    @Override
    public void onProgress2(int i) {
    }

    @Override
    public void onStatusChanged(UcpConnectionStatus connectStatus) {
        UcpPreferences syncOptions = OptionRegistry.getSyncOptions();
        // Saved under the UcpPreferences class lock, the same lock recordCheckTime uses for these
        // options.
        synchronized (UcpPreferences.class) {
            syncOptions.setConnectionStatus(connectStatus);
            syncOptions.saveAll();
        }
        switch (connectStatus) {
            case Unregistered:
                synchronized (UcpMobileController.class) {
                    if (this.account != null) {
                        this.account.refresh();
                    }
                    // Teardown happens only with a valid license; otherwise Unregistered only
                    // refreshes the account.
                    if (syncOptions.isLicenseValid()) {
                        KMSApplication.scheduler.stop(21);
                        AppRoot.getSettings().post(UcpEventType.Disconnected.newEvent());
                        unregisterCheckReceiver();
                        syncOptions.setPurchaseError(UcpRegisterPurchaseErrorType.NoError);
                        syncOptions.saveAll();
                        AppRoot.getSettings().post(UcpRegisterPurchaseErrorType.NoError.newEvent());
                        // release() runs last, after the disconnect event and the purchase-error
                        // reset are saved and posted.
                        release();
                        return;
                    }
                    return;
                }
            case Registered:
                updateStatus();
                break;
            // Any other status counts as connected; registerCheckReceiver ignores repeats, so
            // repeated notifications add no extra receivers.
            default:
                KMSApplication.scheduler.start(21);
                AppRoot.getSettings().post(UcpEventType.Connected.newEvent());
                registerCheckReceiver();
        }
    }

    @Override
    public void onMessage(String message) {
        TypedSettings ei = OptionRegistry.getNetOptions();
        // Saves and notifies only when the address differs from the stored one.
        if (!ei.getEmail().equals(message)) {
            ei.setEmail(message);
            ei.saveAll();
            UcpHelper.notifyEmailChanged();
        }
    }

    @Override
    public void onProgress(int i) {
        // The raw code is mapped to an error type, then saved and posted, so the stored state and
        // bus listeners receive the same value.
        UcpRegisterPurchaseErrorType findByValue = UcpRegisterPurchaseErrorType.findByValue(i);
        UcpPreferences syncOptions = OptionRegistry.getSyncOptions();
        syncOptions.setPurchaseError(findByValue);
        syncOptions.saveAll();
        AppRoot.getSettings().post(findByValue.newEvent());
    }

    private void registerCheckReceiver() {
        if (this.checkReceiver == null) {
            // Registration starts with needsRecheck true, so the first check waits for the longer
            // interval unless CheckReceiver turns it false.
            this.needsRecheck = true;
            this.checkReceiver = new CheckReceiver();
            KMSApplication.appContext.registerReceiver(checkReceiver, new IntentFilter(decodeString(STRING_DATA[53], 81, STRING_DATA[110])));
        }
    }

    private void unregisterCheckReceiver() {
        if (this.checkReceiver != null) {
            KMSApplication.appContext.unregisterReceiver(this.checkReceiver);
            this.checkReceiver = null;
        }
    }

    /**
     * Resets the license, demo and anti-theft options, unregisters the four bus listeners and
     * deletes the saved status. It then detaches listeners from each client before closing it, and
     * finally clears instance so getInstance() creates a new controller.
     */
    private synchronized void release() {
        UcpPreferences syncOptions = OptionRegistry.getSyncOptions();
        syncOptions.setLicenseValid(false);
        syncOptions.setDemoMode(true);
        syncOptions.saveAll();
        TypedSettings ei = OptionRegistry.getNetOptions();
        ei.setAccountValidated(false);
        ei.setAntiThiefEnabled(false);
        ei.saveAll();
        EventBus settings = AppRoot.getSettings();
        settings.unregister(this.basesListener);
        settings.unregister(this.antiThiefListener);
        settings.unregister(this.licenseStatusListener);
        settings.unregister(this.webProtectionListener);
        UcpHelper.deleteStatusFile();
        this.commandClient.setStatusNotifier((StatusNotifier) null);
        this.commandClient.setReportListener((ReportListener) null);
        this.commandClient.close();
        this.mobileClient.setProgressListener((ProgressListener) null);
        this.mobileClient.close();
        this.connectClient.removeOwnerIdListener(this);
        this.connectClient.removeConnectionListener(this);
        this.connectClient.removeAccountListener(this);
        this.connectClient.close();
        this.licenseClient.close();
        this.generalClient.close();
        instance = null;
    }

    /**
     * Builds nine feature values from the current settings and compares each with lastStatus. A
     * MobileStatus is built, sent and saved only when at least one value differs or nothing was
     * sent before.
     */
    public synchronized void updateStatus() {
        MobileStatus.FeatureStatus featureStatus;
        MobileStatus.FeatureStatus featureStatus2;
        MobileStatus.FeatureStatus featureStatus3;
        MobileStatus.FeatureStatus featureStatus4;
        MobileStatus.AvBasesStatus ucpStatus = Utils.getBasesInfo().getUcpStatus();
        TypedSettings ei = OptionRegistry.getNetOptions();
        AntiThiefSettings oa = AppRoot.getAntiThiefSettings();
        // Without anti-theft, the four anti-theft fields report NotAvailable instead of On or Off.
        if (ei.isAntiThiefAvailable()) {
            featureStatus = oa.isWipeEnabled() ? MobileStatus.FeatureStatus.On : MobileStatus.FeatureStatus.Off;
            featureStatus2 = oa.isBlockEnabled() ? MobileStatus.FeatureStatus.On : MobileStatus.FeatureStatus.Off;
            featureStatus3 = ei.isMugshotEnabled() ? MobileStatus.FeatureStatus.On : MobileStatus.FeatureStatus.Off;
            featureStatus4 = ei.isWipeCommandEnabled() ? MobileStatus.FeatureStatus.On : MobileStatus.FeatureStatus.Off;
        } else {
            featureStatus2 = MobileStatus.FeatureStatus.NotAvailable;
            featureStatus3 = MobileStatus.FeatureStatus.NotAvailable;
            MobileStatus.FeatureStatus featureStatus5 = MobileStatus.FeatureStatus.NotAvailable;
            featureStatus = featureStatus5;
            featureStatus4 = featureStatus5;
        }
        boolean z = Utils.getAvProtectionState() != 0;
        MobileStatus.FeatureStatus featureStatus6;
        MobileStatus.FeatureStatus featureStatus7;
        MobileStatus.FeatureStatus featureStatus8;
        // While the blocking manager reports a block, the web protection, privacy protection and
        // antivirus fields report NotAvailable.
        if (AppRoot.getBlockingManager().getState().isBlocked()) {
            featureStatus8 = MobileStatus.FeatureStatus.NotAvailable;
            featureStatus6 = MobileStatus.FeatureStatus.NotAvailable;
            featureStatus7 = MobileStatus.FeatureStatus.NotAvailable;
        } else {
            featureStatus8 = OptionRegistry.getTimingOptions().isActive() ? MobileStatus.FeatureStatus.On : MobileStatus.FeatureStatus.Off;
            featureStatus7 = OptionRegistry.getPulseOptions().isLocked() ? MobileStatus.FeatureStatus.On : MobileStatus.FeatureStatus.Off;
            featureStatus6 = z ? MobileStatus.FeatureStatus.On : MobileStatus.FeatureStatus.Off;
        }
        MobileStatus.FeatureStatus featureStatus9 = DeviceFeatures.hasTelephony() ? MobileStatus.FeatureStatus.On : MobileStatus.FeatureStatus.Off;
        // Only send the status when something changed since the last one
        if (this.lastStatus == null || this.lastStatus.getAvBaseStatus() != ucpStatus.ordinal() || this.lastStatus.getAvStasus() != featureStatus6.getFeatureStatus() || this.lastStatus.getAlarmStatus() != featureStatus.getFeatureStatus() || this.lastStatus.getGpsFindStatus() != featureStatus2.getFeatureStatus() || this.lastStatus.getMugshotStatus() != featureStatus3.getFeatureStatus() || this.lastStatus.getWebProtectionStatus() != featureStatus8.getFeatureStatus() || this.lastStatus.getWipeStatus() != featureStatus4.getFeatureStatus() || this.lastStatus.getGsmModuleStatus() != featureStatus9.getFeatureStatus() || this.lastStatus.getPrivacyProtectionStatus() != featureStatus7.getFeatureStatus()) {
            // The arguments follow the same field order as the comparison above: bases, antivirus,
            // alarm, GPS find, mugshot, web protection, wipe, GSM module and privacy protection.
            this.lastStatus = new MobileStatus(ucpStatus, featureStatus6, featureStatus, featureStatus2, featureStatus3, featureStatus8, featureStatus4, featureStatus9, featureStatus7);
            this.mobileClient.sendKmsStatus(this.lastStatus);
            // Saved after sending, so lastStatus in memory and on disk both hold the summary just
            // sent.
            UcpHelper.saveStatus(this.lastStatus);
        }
    }

    @Override
    public synchronized void onEntry(int code, String activationCode) {
        LicenseQuery v = KMSApplication.getInstance().getLicensing().getLicenseQuery();
        int licenseType = v.getCount();
        // License types 8 and 3 are never checked here.
        if (licenseType != 8 && licenseType != 3) {
            BookConfig.SourceText sourceText = v.getDetails().getInfo().getEntry().getSourceText();
            String str = sourceText.value;
            int threshold = sourceText.threshold;
            // The stored value must be non-blank and equal to the given code, and code must exceed
            // its threshold. With threshold 5, code 6 blocks and code 5 does not.
            if (!StringUtils2.isBlank(str) && str.equals(activationCode) && code > threshold && !OptionRegistry.getSyncOptions().isBlocked()) {
                UcpPreferences syncOptions = OptionRegistry.getSyncOptions();
                // Persisting the blocked flag makes this one-shot, because a later call sees
                // isBlocked() true and skips the block.
                syncOptions.setBlocked(true);
                syncOptions.setFeatureMask(new Date().getTime());
                syncOptions.setActivationKey(activationCode);
                syncOptions.setErrorCode(code);
                syncOptions.saveAll();
                KMSApplication.scheduler.start(7);
                AppRoot.getBlockingManager().applyBlocking();
            }
        }
    }

    public void checkPeriodically(boolean z) {
        // Time elapsed since the stored last-check time; it is negative when the clock is now
        // earlier than the stored value, and that case triggers a check at once.
        long currentTimeMillis = System.currentTimeMillis() - OptionRegistry.getSyncOptions().getUpdateInterval();
        String format = decodeString(STRING_DATA[96], 29, STRING_DATA[8]);
        String decodeString2 = decodeString(STRING_DATA[96], STRING_DATA[8], -STRING_DATA[40]);
        byte b = STRING_DATA[8];
        int i = b | 0x77;
        KMSLog.debug(format, decodeString2 + currentTimeMillis + decodeString(b, i, i & 0xac) + this.needsRecheck);
        boolean z2 = false;
        // Recheck after a day, or after six hours when the last check did not run on schedule
        if ((currentTimeMillis < 0L || this.needsRecheck && currentTimeMillis >= 86400000L || !this.needsRecheck && currentTimeMillis >= 21600000L) && Utils.canCheckNow()) {
            runCheck();
            z2 = true;
        }
        // Job 21 is started when the caller forces it or a check just ran.
        if (z || z2) {
            KMSApplication.scheduler.start(21);
        }
    }

    private void runCheck() {
        String format = decodeString(STRING_DATA[96], 29, STRING_DATA[8]);
        int i = -STRING_DATA[41];
        byte b = STRING_DATA[123];
        KMSLog.debug(format, decodeString(i, b, b - 4));
        // The check is requested before its time is recorded, so the interval counts from this
        // request.
        KMSApplication.getInstance().getStatusChecker().check();
        recordCheckTime();
    }

    public void recordCheckTime() {
        // Sets needsRecheck back to true, so the next check waits for the full day unless
        // CheckReceiver lowers it again.
        this.needsRecheck = true;
        synchronized (UcpPreferences.class) {
            UcpPreferences syncOptions = OptionRegistry.getSyncOptions();
            syncOptions.setUpdateInterval(System.currentTimeMillis());
            syncOptions.saveAll();
        }
    }

    // Rebuilds a string from the delta-encoded table
    private static String decodeString(int value, int index, int length) {
        // Deltas are read from position 123 minus index, the first output byte is value plus 44,
        // and the result has length plus 3 bytes. For index 31 the deltas are read from position
        // 92 onward.
        int src = 123 - index;
        int current = value + 44;
        byte[] encoded = STRING_DATA;
        int size = length + 3;
        int pos = 0;
        byte[] out = new byte[size];
        if (encoded == null) {
            current = size + current;
            src++;
        }
        while (true) {
            out[pos++] = (byte) current;
            if (pos == size) {
                // With a high byte of 0 each char equals its byte's unsigned value; intern()
                // returns the pooled copy.
                return new String(out, 0).intern();
            }
            current += encoded[src];
            src++;
        }
    }

    /**
     * The new account is refreshed on a later Unregistered status; the connect client is then
     * asked to unregister the current account.
     */
    public void setAccount(Refreshable2 refreshable) {
        this.account = refreshable;
        this.connectClient.unregisterAccount();
    }
}
