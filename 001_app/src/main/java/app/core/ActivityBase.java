/*
 * Shared base for screens hosted by a HostActivity: it owns the host, layout and theme ids, and
 * relays lifecycle changes (resume, pause, destroy, activity results) as events on the bus
 * returned by AppRoot.getSettings(). On every resume it first decides between launching the setup
 * wizard and finishing the host, or calling the subclass's launchScreen. Runtime permissions go
 * through requestPermissions, which stores the component; the result returns through
 * handlePermissionResult and the PermissionCallback methods, and onEmpty posts the
 * PermissionsGranted event. Log and extra-key strings are rebuilt at run time by decodeString from
 * the shared keyBytes table.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;

import com.google.android.apps.analytics.easytracking.GA;
import com.dorrarex.kts.gui.wizard.WizardActivity;
import com.dorrarex.kts.gui.wizard.WizardType;
import com.evvania.ActivityLifecycleEventType;
import com.evvania.AndroidEventType;
import com.evvania.kmsshared.KMSLog;
import com.evvania.kmsshared.Utils;
import com.evvania.permissions.KisaComponent;

public abstract class ActivityBase
implements PermissionCallback {
    private final HostActivity host;
    private final int layoutId;
    private final int themeResId;
    /**
     * Built on the same settings object as eventBus; registerHandler adds to it and onPause calls
     * its unregisterAll.
     */
    private final EventRegistry eventRouter;
    private final EventBus eventBus;
    /**
     * Only one component is held; a second requestPermissions call before the result arrives
     * replaces the first.
     */
    private KisaComponent pendingComponent;
    private Callback callback;
    private boolean debugLogging;
    /**
     * Table that decodeString steps through; callers also pass single entries of it as seeds.
     */
    private static final byte[] keyBytes;
    private static int seed;

    /**
     * Debug logging starts enabled; setDebugLogging can turn it off.
     */
    public ActivityBase(HostActivity host, int layoutId, int themeResId) {
        this.eventBus = AppRoot.getSettings();
        this.eventRouter = new EventRegistry(AppRoot.getSettings());
        this.debugLogging = true;
        this.host = host;
        this.layoutId = layoutId;
        this.themeResId = themeResId;
    }

    public void setDebugLogging(boolean enabled) {
        this.debugLogging = enabled;
    }

    public ActivityBase(HostActivity host, int layoutId) {
        this(host, layoutId, AppRoot.getTheme().getThemeResId());
    }

    protected HostActivity getHost() {
        return this.host;
    }

    public <E extends ActivityEvent> void registerHandler(Class<? extends E> eventClass, EventListener<E> listener) {
        this.eventRouter.register(eventClass, listener);
    }

    /**
     * When debug logging is on, hands the host to GA and logs a decoded prefix followed by the
     * host's simple class name.
     */
    public void logCreate() {
        if (this.debugLogging) {
            GA.難經本義(this.host);
            byte valueSeed = keyBytes[19];
            KMSLog.log(GA.難經本義, ActivityBase.decodeString(valueSeed, valueSeed | 0x31, keyBytes[13]).intern() + this.host.getClass().getSimpleName());
        }
    }

    /**
     * The first-run check runs before the lock timer and the Resumed event, so a host finished for
     * the wizard still posts Resumed.
     */
    public void onResume() {
        this.runFirstRunCheck();
        ScreenLockTimer.handleState(null);
        this.dispatchLifecycleEvent(ActivityLifecycleEventType.Resumed);
    }

    /**
     * The router's unregisterAll is called on every pause, before Paused is posted.
     */
    public void onPause() {
        ScreenLockTimer.release();
        this.eventRouter.unregisterAll();
        this.dispatchLifecycleEvent(ActivityLifecycleEventType.Paused);
    }

    /**
     * Both codes travel in one IntPair2 payload on the OnActivityResult event.
     */
    public void dispatchActivityResult(int requestCode, int resultCode) {
        this.eventBus.post(ActivityLifecycleEventType.OnActivityResult.newEvent(this.host, IntPair2.of(requestCode, resultCode)));
    }

    public void logStop() {
        if (this.debugLogging) {
            GA.僅輸入原文(this.host);
            KMSLog.log(GA.難經本義, ActivityBase.decodeString(keyBytes[19], keyBytes[10], keyBytes[19]).intern() + this.host.getClass().getSimpleName());
        }
    }

    public void onDestroy() {
        this.dispatchLifecycleEvent(ActivityLifecycleEventType.Destroyed);
    }

    private void dispatchLifecycleEvent(ActivityLifecycleEventType type) {
        this.eventBus.post(type.newEvent(this.host));
    }

    /**
     * Setup counts as done only if it is complete, the EULA is accepted and this is not a
     * reinstall; after starting the wizard the host is finished and launchScreen is not called.
     */
    private void runFirstRunCheck() {
        FlagStore alertOptions = OptionRegistry.getAlertOptions();
        if (Utils.isWizardRequired()) {
            boolean setupDone = Utils.isSetupComplete() && Utils.isEulaAgreementAccepted() && !Utils.isReinstall();
            ActivityBase.startWizard(this.host, alertOptions, alertOptions.isHidden(), setupDone);
            this.host.finish();
        } else {
            this.launchScreen();
        }
    }

    public static void startWizard(Activity activity, FlagStore alertOptions, boolean agreementPending, boolean setupDone) {
        Intent intent = new Intent(activity, WizardActivity.class);
        intent.addFlags(8388608);
        intent.addFlags(131072);
        byte valueSeed = keyBytes[13];
        intent.putExtra(ActivityBase.decodeString(valueSeed, valueSeed | 0x1e, -keyBytes[30]).intern(), ActivityBase.wizardTypeFor(agreementPending, setupDone));
        intent.putExtra(ActivityBase.decodeString(keyBytes[13], keyBytes[19], -keyBytes[3]).intern(), 2);
        boolean changed = false;
        // Unconfigured record options reset option 0 to 0; otherwise an unfinished setup sets it
        // to 9; options are saved only when one of these writes happened.
        if (!OptionRegistry.getRecordOptions().isConfigured()) {
            changed = true;
            alertOptions.setValue(0, 0);
        } else if (!setupDone) {
            changed = true;
            alertOptions.setValue(0, 9);
        }
        if (changed) {
            alertOptions.saveAll();
        }
        activity.startActivity(intent);
    }

    /**
     * Agreements is chosen only for (pending, not done); for example (true, true) and (false,
     * false) both give Main.
     */
    private static WizardType wizardTypeFor(boolean agreementPending, boolean setupDone) {
        if (agreementPending && !setupDone) {
            return WizardType.Agreements;
        }
        return WizardType.Main;
    }

    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 0, the code requestPermissions uses, is handled; other codes are
        // ignored.
        switch (requestCode) {
            case 0: {
                PermissionChecker.handleResult(this.host, this, permissions, grantResults);
            }
        }
    }

    @Override
    public boolean shouldStop(String permission) {
        PermissionHelper.showToast(this.getHost(), permission, com.evvania.R.string.grant_permission_message);
        return true;
    }

    @Override
    public void onEmpty() {
        // Posts PermissionsGranted for the stored component and clears it, so the event is posted
        // once per request.
        if (this.pendingComponent != null) {
            AppRoot.getSettings().post(new PermissionsEvent(AndroidEventType.PermissionsGranted, this.pendingComponent));
            this.pendingComponent = null;
        }
        if (this.callback != null) {
            this.callback.release();
            this.callback = null;
        }
    }

    @Override
    public void onDenied(String[] permissions) {
    }

    @Override
    public void onAllGranted() {
    }

    public void requestPermissions(KisaComponent component) {
        String[] permissions = PermissionHelper.getPermissions(component);
        // With no permissions to ask for, PermissionsGranted is posted at once and nothing is
        // stored.
        if (permissions.length != 0) {
            this.pendingComponent = component;
            android.support.v4.app.ActivityCompat.requestPermissions(this.host, permissions, 0);
        } else {
            AppRoot.getSettings().post(new PermissionsEvent(AndroidEventType.PermissionsGranted, component));
        }
    }

    protected abstract void launchScreen();

    /**
     * The first char is valueSeed*34+65; each next one is the previous value minus source[index]
     * minus 3, with index starting at indexSeed+4. The length is lengthSeed+15, so lengthSeed 0
     * gives 15 chars, and valueSeed 1 starts at 99. The String(byte[], 0) constructor keeps only
     * the low 8 bits of each value.
     */
    private static String decodeString(int valueSeed, int indexSeed, int lengthSeed) {
        int value = valueSeed * 34 + 65;
        int index = indexSeed + 4;
        int length = lengthSeed + 15;
        int position = -1;
        byte[] source = keyBytes;
        byte[] result = new byte[length];
        int last = length - 1;
        if (source == null) {
            value = last + -index - 3;
            index++;
        }
        while (true) {
            position++;
            result[position] = (byte)value;
            if (position == last) {
                return new String(result, 0);
            }
            value = value + -source[index] - 3;
            index++;
        }
    }

    static {
        seed = 215;
        byte[] bytes = new byte[]{89, 103, 117, -3, -15, -1, 11, -15, -5, -9, 17, -9, -22, 1, -1, 14, -1, -10, -15, 0, -1, -37, -20, 8, -16, 10, -14, -8, 86, -86, -4, 2, -4, -6, 80, -15, -1, 11, -15, -5, -9, 17, -27, 11, -20, 22, -20, 11, 2, -24, -8, 6, 8, -37, -20, 8, -16, 10, -14, -8, 86, -86, -4, 16, -20, -5, -2, 80};
        keyBytes = bytes;
    }

    public interface Callback {
        void release();
    }
}
