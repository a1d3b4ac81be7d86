/*
 * Forwards the licence calls to one LicenseStateController. Activations and checks become
 * controller.activate with a code and an optional previous code, listener registrations go to the
 * controller's listener table, and queries return the controller's LicenseQuery. isLicensed and
 * isActivated instead read the legacy store directly under the LicenseManager3 class lock. As a
 * task listener, it turns a valid server answer into controller.applyLicense, and turns errors,
 * invalid answers and state changes into a refresh of the licence notification.
 */
package app.core;

import android.content.Context;
import android.os.Handler;

import com.dorrarex.components.ucp.UcpLicenseInfoItem;

/**
 * The licence manager the application hands out: its checks and activations go to the licence
 * state controller (and through it to the licence server), its state is the controller's.
 */
public class LicenseManagerImpl implements LicenseManager {
    /**
     * The one controller that every forwarding method uses; it is set once in the constructor.
     */
    private final LicenseStateController controller;

    public LicenseManagerImpl(LicenseStateController controller) {
        this.controller = controller;
    }

    @Override
    public void activate(String activationCode, Handler handler) {
        controller.activate(activationCode, handler);
    }

    /** What the legacy licence store says, read under its lock as the controller does. */
    @Override
    public boolean isLicensed() {
        // The class lock keeps this read from interleaving with LicenseActions and other callers
        // that open, close or query the store. Any runtime failure of the native store reads as
        // not licensed.
        synchronized (LicenseManager3.class) {
            try {
                return LicenseManager3.isLicensed();
            } catch (Exception e) {
                return false;
            }
        }
    }

    @Override
    public void check(Handler callback) {
        // Both codes are null, so the controller is asked to check without a new or previous
        // activation code.
        controller.activate(null, null, callback);
    }

    @Override
    public void check(String activationCode, Handler callback) {
        controller.activate(activationCode, null, callback);
    }

    @Override
    public void check(String oldCode, String newCode, Handler callback) {
        // The new code is preferred. When newCode is null, the old code is sent both as the code
        // to activate and as the previous code: check("A", null, h) becomes activate("A", "A", h).
        controller.activate(newCode != null ? newCode : oldCode, oldCode, callback);
    }

    /** Runs the task on its own thread; it reports to this manager. */
    @Override
    public void check(final LicenseBase task, Handler callback) {
        // With this manager as the task's listener, the task's reports come back through the
        // listener methods below.
        task.setListener(this);
        // The task runs on a new thread named LicenseCheck, so this call returns before the task
        // finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                task.run();
            }
        }, "LicenseCheck").start();
    }

    @Override
    public void reset() {
        controller.updateLicense(null);
    }

    @Override
    public void check(ActivationHandler application, Context context) {
        controller.startActivation(application, context);
    }

    @Override
    public void check(ActivationHandler activationHandler, String activationCode) {
        controller.activateWithCode(activationCode, activationHandler);
    }

    @Override
    public UcpLicenseInfoItem[] getLicenseItems() {
        LicenseProvider state = controller.getLicenseState();
        // Returns null, not an empty array, while the controller has no licence state.
        return state == null ? null : state.getLicenseItems();
    }

    @Override
    public LicenseQuery getQuery() {
        // getQuery and getState return the same controller query.
        return controller.getLicenseQuery();
    }

    @Override
    public LicenseQuery getState() {
        return controller.getLicenseQuery();
    }

    @Override
    public void onError(int errId1, int reason, String msg) {
        controller.updateLicenseNotification();
    }

    @Override
    public void onResult(int result) {
    }

    @Override
    public void onState(int state) {
    }

    @Override
    public void onStatus(int status) {
    }

    /** A licence comes only in a valid answer of the licence server. */
    @Override
    public void onResult(int result, LicenseResult response) {
        // A licence is applied only when the answer exists, is valid and carries a licence. A
        // null, invalid or licence-less answer only refreshes the notification.
        if (response != null && response.isValid() && response.getLicense() != null) {
            controller.applyLicense(response.getLicense());
        } else {
            controller.updateLicenseNotification();
        }
    }

    @Override
    public void onStateChanged(int state) {
        controller.updateLicenseNotification();
    }

    @Override
    public void register(LicenseProvider provider) {
        controller.applyLicense(provider);
    }

    @Override
    public boolean handle(Listener3 listener, int mask) {
        // Registers with the caller's mask and returns the controller's answer. addListener below
        // instead keys the listener by its identity hash, which removeListener passes to
        // unregisterListeners to drop it again.
        return controller.registerListener(listener, mask);
    }

    @Override
    public void addListener(Listener3 listener) {
        controller.registerListener(listener, System.identityHashCode(listener));
    }

    @Override
    public void removeListener(Listener3 listener) {
        controller.unregisterListeners(System.identityHashCode(listener));
    }

    @Override
    public LicenseQuery getLicense() {
        return controller.getLicense();
    }

    @Override
    public void activate(String activationCode, String extra, Handler handler) {
        controller.activate(activationCode, extra, handler);
    }

    @Override
    public void startActivation(ActivationHandler handler, String activationCode) {
        controller.requestLicense(handler, activationCode);
    }

    @Override
    public boolean isActivated() {
        // Gives the legacy store's answer, not the controller's state.
        return isLicensed();
    }

    @Override
    public LicenseStateController getLicenseData() {
        return controller;
    }
}
