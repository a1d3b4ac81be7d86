package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.StoredSecretCode;
import com.evvania.antitheft.gui.DeviceAdminLockScreenActivity;
import com.evvania.ksn.locator.ServiceLocator;
import com.evvania.kmsshared.Utils;
import com.evvania.selfprotection.DeviceAdmin;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import com.evvania.ScreenApp;
import com.dorrarex.kts.gui.settings.panels.LicenseDetailPanelTest;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.ScheduleCallback;
import com.evvania.kmsshared.Scheduler;

/**
 * The recovery of a forgotten secret code: only the recovery code given to the owner (the stored
 * restore code) opens the new PIN stage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class RecoveryCodeActivityTest {

    private static RecoveryCodeActivity open(String storedCode) {
        return openScreen(storedCode).get();
    }

    private static ActivityController<RecoveryCodeActivity> openScreen(String storedCode) {
        SettingsStore2 record = OptionRegistry.getRecordOptions();
        record.setRestoreCode(storedCode);
        record.saveAll();
        return Robolectric.buildActivity(RecoveryCodeActivity.class,
                PinRecoveryIntents.createIntent(RuntimeEnvironment.getApplication())).setup();
    }

    private static void enter(RecoveryCodeActivity activity, String code) {
        ((TextView) activity.findViewById(R.id.editRecoveryCode)).setText(code);
        activity.findViewById(R.id.btnCheckRecoveryCode).performClick();
    }

    private String restoreCode;
    @Rule
    public final StoredSecretCode storedCode = new StoredSecretCode();

    /** The options are static: the stored restore code is put back as it was. */
    @Before
    public void keepCode() {
        restoreCode = OptionRegistry.getRecordOptions().getRestoreCode();
    }

    @After
    public void restoreCode() {
        SettingsStore2 record = OptionRegistry.getRecordOptions();
        record.setRestoreCode(restoreCode);
        record.saveAll();
    }

    @Test
    public void aWrongCodeIsRefusedAndTheStoredOneOpensTheNewPin() {
        RecoveryCodeActivity activity = open("40721938");

        enter(activity, "40721939");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recovery_code_error).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.create_new_pin).getVisibility());

        enter(activity, "40721938");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.create_new_pin).getVisibility());
        assertEquals("", ((TextView) activity.findViewById(R.id.editRecoveryCode)).getText().toString());
    }

    /**
     * The restriction hint of the new PIN stage, worded as its dialog's header, opens its dialog: header as title, text as message.
     * Left and killed, the screen comes back in a new process from its saved state (parcelled; the
     * dialog fragment made again by its class name) showing the same dialog.
     */
    @Test
    public void theRestrictionHintShowsItsDialog() {
        ActivityController<RecoveryCodeActivity> screen = openScreen("40721938");
        enter(screen.get(), "40721938");
        assertEquals(screen.get().getString(R.string.recovery_code_activity_dialog_header),
                ((TextView) screen.get().findViewById(R.id.recovery_restriction_text)).getText().toString());

        screen.get().findViewById(R.id.recovery_restriction_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertShowsTheHint(screen.get(), ShadowDialog.getLatestDialog());

        Bundle restored = savedAndDestroyed(screen);
        ShadowDialog.reset();
        RecoveryCodeActivity again = Robolectric.buildActivity(RecoveryCodeActivity.class, screen.getIntent()).setup(restored).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertShowsTheHint(again, ShadowDialog.getLatestDialog());
    }

    /** The screen's saved state as a new process gets it back (parcelled); the screen is destroyed. */
    public static Bundle savedAndDestroyed(ActivityController<?> screen) {
        Bundle saved = new Bundle();
        screen.pause().stop().saveInstanceState(saved);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(saved);
        parcel.setDataPosition(0);
        Bundle restored = parcel.readBundle(RecoveryCodeActivityTest.class.getClassLoader());
        parcel.recycle();
        screen.destroy();
        return restored;
    }

    private static void assertShowsTheHint(RecoveryCodeActivity activity, Dialog dialog) {
        assertEquals(activity.getString(R.string.recovery_code_activity_dialog_header),
                ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals(activity.getString(R.string.recovery_code_activity_dialog_message),
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
    }

    /**
     * The recovery code that the anti-theft setup generates and sends to the portal is stored:
     * after a restart, when the options are read back from their store, it still opens the new PIN.
     */
    @Test
    public void theCodeTheSetupSentOpensTheNewPinAfterARestart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UcpPreferences sync = OptionRegistry.getSyncOptions();
        TypedSettings options = OptionRegistry.getNetOptions();
        boolean pendingSync = sync.isPendingSync();
        // The SDK's state and the cloud locator that the portal client needs, as the program's start makes them.
        ServiceStateHolder2.init(new StateFileStorage(app, 0));
        ServiceLocator.initialize(app, app.getFilesDir().getAbsolutePath(), "t", "1", 0, "127.0.0.1", 0, true, 1);
        ScreenApp.setRoot("settings", new SimpleEventBus());
        ScreenApp.setRoot("initialized", true);
        ScreenApp.setRoot("callSmsGuard", new CallSmsGuard(app));
        // The anti-theft that the setup starts reads the config and the scheduler.
        ScreenApp.setRoot("dataStore", LicenseDetailPanelTest.EMPTY_CONFIG);
        Scheduler scheduler = KMSApplication.scheduler;
        KMSApplication.scheduler = new Scheduler(app, new ScheduleCallback());
        sync.setPendingSync(false);
        open("");
        try {
            new AntiTheftSetupTask(options, Robolectric.buildActivity(Activity.class).setup().get()).run();
            String sent = OptionRegistry.getRecordOptions().getRestoreCode();
            assertEquals(8, sent.length());
            // A new process: the record options hold what their store gives them.
            OptionRegistry.getRecordOptions().loadAll();
            RecoveryCodeActivity activity = Robolectric.buildActivity(RecoveryCodeActivity.class,
                    PinRecoveryIntents.createIntent(app)).setup().get();
            enter(activity, sent);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.create_new_pin).getVisibility());
        } finally {
            SyncClientCommandTest.stopTheAntiTheft(options);
            ScreenApp.setRoot("dataStore", null);
            KMSApplication.scheduler = scheduler;
            options.setOption24(false);
            options.setOption26(false);
            options.setOption14(0);
            options.saveAll();
            sync.setPendingSync(pendingSync);
            sync.saveAll();
            AppRoot.reset();
        }
    }

    @Test
    public void withNoStoredCodeNoCodeIsAccepted() {
        RecoveryCodeActivity activity = open("");

        enter(activity, "00000000");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recovery_code_error).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.create_new_pin).getVisibility());
    }

    /**
     * A forgotten code on the device admin's lock screen: the recovery code leads to a new PIN,
     * entered twice (a wrong repeat asks for it again), which becomes the secret code and the
     * device password; the lock screen then says how to unlock.
     */
    @Test
    public void theForgottenCodeIsReplacedByTheNewPin() {
        Application app = RuntimeEnvironment.getApplication();
        DevicePolicyManager policy = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(policy).setActiveAdmin(new ComponentName(app, DeviceAdmin.class));
        SettingsStore2 record = OptionRegistry.getRecordOptions();
        record.setRestoreCode("40721938");
        record.saveAll();
        DeviceAdminLockScreenActivity lockScreen = Robolectric.buildActivity(DeviceAdminLockScreenActivity.class).setup().get();
        lockScreen.findViewById(R.id.forgot_pin).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(lockScreen).getNextStartedActivityForResult();
        RecoveryCodeActivity activity = Robolectric.buildActivity(RecoveryCodeActivity.class, asked.intent).setup().get();

        enter(activity, "40721938");
        enter(activity, "2580");
        enter(activity, "2581"); // a wrong repeat asks for the new PIN again
        assertFalse(activity.isFinishing());
        enter(activity, "2580");
        enter(activity, "2580");

        assertTrue(activity.isFinishing());
        assertTrue(Utils.checkPassword("2580"));
        assertEquals("2580", shadowOf(policy).getLastSetPassword());
        shadowOf(lockScreen).receiveResult(asked.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        assertEquals(app.getString(R.string.recovery_code_activity_lock_screen_text),
                ((TextView) lockScreen.findViewById(R.id.how_to_unlock_text)).getText().toString());
    }

    /**
     * A new PIN must have at least the four digits the program's code prompts take (SecretCodeChecker.isCodeValid):
     * three digits, entered twice, are refused with the length error and do not become the secret code.
     */
    @Test
    public void aNewPinOfThreeDigitsIsRefused() {
        RecoveryCodeActivity activity = open("40721938");
        enter(activity, "40721938");
        enter(activity, "258");
        enter(activity, "258");

        assertFalse(Utils.checkPassword("258"));
        assertEquals(activity.getString(R.string.recovery_code_activity_wrong_code_length),
                ((TextView) activity.findViewById(R.id.recovery_code_error)).getText().toString());
    }

    /** The check button under the ten digits can be scrolled to on screen, clear of the action bar. */
    @Test
    public void theCheckButtonCanBeReachedOnScreen() {
        RecoveryCodeActivity activity = open("40721938");
        View check = activity.findViewById(R.id.btnCheckRecoveryCode);
        check.requestRectangleOnScreen(new Rect(0, 0, check.getWidth(), check.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();

        Rect area = new Rect();
        activity.findViewById(android.R.id.content).getGlobalVisibleRect(area);
        assertWhollyShownIn(check, area);
    }

    /** The control is shown with its full height, all of it inside the area. */
    public static void assertWhollyShownIn(View control, Rect area) {
        Rect shown = new Rect();
        assertTrue(control.isShown() && control.getHeight() > 0 && control.getGlobalVisibleRect(shown));
        assertEquals(control.getHeight(), shown.height());
        assertTrue(area.contains(shown));
    }
}
