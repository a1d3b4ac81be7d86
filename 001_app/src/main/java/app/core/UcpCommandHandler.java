/*
 * Carries out three remote commands that arrive through the StatusNotifier callbacks: a bases
 * update, a privacy protection toggle and a monitor mode toggle. Each command reports its result
 * through the completion callback, keyed by the command text it arrived with. The monitor toggle
 * finishes at once. The bases update and the privacy toggle start an asynchronous change and
 * register a one-shot listener on the settings event bus. That listener answers the command when
 * the matching event arrives. The field that holds each listener also marks the command as in
 * progress, so a second request of the same kind is rejected until the first one finishes.
 */
package app.core;

import com.google.android.apps.analytics.easytracking.GA;
import com.dorrarex.components.ucp.UcpCommandError;
import com.evvania.antivirus.AntivirusUpdateError;
import com.evvania.antivirus.MonitorMode;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.privacyprotection.PPItemsStorage;

public class UcpCommandHandler implements StatusNotifier {
    /**
     * Looks up flag i in the current license query; each command gates its enabling path on one
     * flag index.
     */
    private static boolean isFeatureAllowed(int i) {
        return KMSApplication.getInstance().getLicensing().getLicenseQuery().hasFlag(i);
    }

    /**
     * Waits for the end of a bases update started by onAccount and reports the outcome under the
     * command text it was created with.
     */
    final class BasesUpdateListener implements EventListener<AntivirusEventMessage> {
        private final String originalText;

        public BasesUpdateListener(String unescapedText) {
            this.originalText = unescapedText;
        }

        @Override
        public void onEvent(AntivirusEventMessage event) {
            switch (event.getValue()) {
                case BasesAlreadyLatest:
                case BasesUpdated:
                    AppRoot.getSettings().unregister(this);
                    // Clearing the field frees the in-progress slot, so onAccount accepts the next
                    // update command instead of answering ErrorCommandAlreadyInProgress.
                    UcpCommandHandler.this.baseListener = null;
                    UcpCommandHandler.this.callback.onCommand(this.originalText);
                    return;
                case BasesUpdateFailed:
                    AppRoot.getSettings().unregister(this);
                    UcpCommandHandler.this.baseListener = null;
                    AntivirusUpdateError error = event.getBasesUpdateError();
                    // A failure event without an error object reports a null detail string.
                    String errorStr = error != null ? error.toString() : null;
                    UcpCommandHandler.this.callback.onCommandError(this.originalText, UcpCommandError.UnknownError, errorStr);

                default:

            }
        }
    }

    /**
     * Finishes a privacy protection toggle started by onAuthResult; either an Enabled or a
     * Disabled event completes the command, without checking which state was requested.
     */
    final class LicenseToggleListener implements EventListener<PrivacyProtectionEvent> {
        private final String originalText;

        public LicenseToggleListener(String str) {
            this.originalText = str;
        }

        @Override
        public void onEvent(PrivacyProtectionEvent ho) {
            switch (ho.getValue()) {
                case Disabled:

                case Enabled:
                    AppRoot.getSettings().unregister(this);
                    licenseListener = null;
                    callback.onCommand(originalText);
                    return;
                default:

            }
        }
    }
    private final UcpCommandCompletionListener callback;
    /**
     * Non-null while a bases update command is waiting for its result; volatile because the
     * listener clears it from the event callback.
     */
    private volatile BasesUpdateListener baseListener;
    private volatile LicenseToggleListener licenseListener;

    public UcpCommandHandler(UcpCommandCompletionListener ucpCommandListener) {
        this.callback = ucpCommandListener;
    }

    @Override
    public void onAccount(String str) {
        // License flag 0 is checked first, so an expired license is reported even while another
        // update is running.
        if (!isFeatureAllowed(0)) {
            this.callback.onCommandError(str, UcpCommandError.ErrorLicenseExpired, "");
        } else if (this.baseListener == null) {
            this.baseListener = new BasesUpdateListener(str);
            AppRoot.getSettings().register(AntivirusEventMessage.class, this.baseListener);
            KMSApplication.getInstance().startBasesUpdate();
        } else {
            this.callback.onCommandError(str, UcpCommandError.ErrorCommandAlreadyInProgress, "");
        }
    }

    @Override
    public void onAuthResult(String str, boolean z) {
        GA.論脈有陰陽之法(z);
        if (!DeviceFeatures.hasTelephony() || PPItemsStorage.getInstance().isEmpty()) {
            this.callback.onCommandError(str, UcpCommandError.ErrorFeatureIsOff, "");
        } else if (z == OptionRegistry.getPulseOptions().isLocked()) {
            this.callback.onCommand(str);
        } else if (z && !isFeatureAllowed(18)) {
            this.callback.onCommandError(str, UcpCommandError.ErrorLicenseExpired, "");
        } else if (this.licenseListener == null) {
            this.licenseListener = new LicenseToggleListener(str);
            AppRoot.getSettings().register(PrivacyProtectionEvent.class, this.licenseListener);
            AppRoot.getPrivacyController().setEnabled(z);
        } else {
            this.callback.onCommandError(str, UcpCommandError.ErrorCommandAlreadyInProgress, "");
        }
    }

    @Override
    public void onStatusChanged(String str, boolean z) {
        AntivirusController m = AppRoot.getAntivirusController();
        // Already in the requested state
        if ((m.getMonitorMode() == MonitorMode.Disabled) != z) {
            this.callback.onCommand(str);
        } else if (z) {
            // Enabling monitoring needs license flag 7 and always selects Recommended mode;
            // disabling is never license-checked.
            if (isFeatureAllowed(7)) {
                m.setMonitorMode(MonitorMode.Recommended);
                this.callback.onCommand(str);
                return;
            }
            this.callback.onCommandError(str, UcpCommandError.ErrorLicenseExpired, "");
        } else {
            m.setMonitorMode(MonitorMode.Disabled);
            this.callback.onCommand(str);
        }
    }
}
