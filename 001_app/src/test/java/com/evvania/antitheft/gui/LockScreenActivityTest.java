package com.evvania.antitheft.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvania.StoredSecretCode;
import com.evvania.antivirus.gui.AvAdditionalActivity;
import com.evvania.R;
import com.evvania.ScreenApp;
import com.evvania.kmsshared.AntiTheftUtils;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

import app.core.OptionRegistry;
import app.core.RecoveryCodeActivityTest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The lock without a device administrator (KMSApplication.lockDevice): the program's own lock
 * screen shows the lock text the user saved in the older settings (BlockTextActivity) and opens
 * only on the secret code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class LockScreenActivityTest {
    private final KMSApplication app = (KMSApplication) RuntimeEnvironment.getApplication();
    @Rule
    public final StoredSecretCode storedCode = new StoredSecretCode();
    private final String restoreCode = OptionRegistry.getRecordOptions().getRestoreCode();

    @After
    public void tearDown() {
        AntiTheftUtils.setLockActive(app, false);
        app.setUsbListening(false); // the lock's USB listener is static: a later test's unlock would unregister it
        OptionRegistry.getRecordOptions().setRestoreCode(restoreCode);
    }

    private static void enter(LockScreenActivity screen, String code) {
        ((EditText) screen.findViewById(R.id.CodeText)).setText(code);
        screen.getWindow().getDecorView().findViewWithTag("12").performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns the screen: the other orientation, handed to the shown screen as a configuration change. */
    private static void turn(ActivityController<LockScreenActivity> screen) {
        Configuration turned = new Configuration(screen.get().getResources().getConfiguration());
        turned.orientation = turned.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        screen.configurationChange(turned);
    }

    /** The lock screen as a lock opens it, turned to its code entry (Button01). */
    private LockScreenActivity openCodeEntry() {
        app.lockDevice();
        LockScreenActivity screen = Robolectric.buildActivity(LockScreenActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.Button01).performClick();
        return screen;
    }

    @Test
    public void theLockScreenOpensOnlyOnTheSecretCode() {
        BlockTextActivity lockText = Robolectric.buildActivity(BlockTextActivity.class).setup().get();
        ((EditText) lockText.findViewById(R.id.block_text)).setText("Reward if found");
        lockText.findViewById(R.id.Button01).performClick();
        assertTrue(lockText.isFinishing());

        app.lockDevice();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), started.getComponent().getClassName());
        LockScreenActivity screen = Robolectric.buildActivity(LockScreenActivity.class, started).setup().get();
        assertEquals("Reward if found", ((TextView) screen.findViewById(R.id.TextView03)).getText().toString());

        screen.findViewById(R.id.Button01).performClick();
        enter(screen, "1234");
        assertTrue(AntiTheftUtils.isLockActive(app));
        enter(screen, "4711");
        assertFalse(AntiTheftUtils.isLockActive(app));
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    /** While the program is locked an older screen that comes up gives way and closes (KMSBaseListActivity). */
    @Test
    public void theOlderScreensCloseWhileLocked() {
        app.lockDevice();
        assertTrue(Robolectric.buildActivity(AvAdditionalActivity.class).setup().get().isFinishing());
    }

    /** A forgotten code: the menu's recovery entry refuses another code and takes the recovery code, then a new code twice, which opens the screen. */
    @Test
    public void theRecoveryCodeSetsANewCode() {
        OptionRegistry.getRecordOptions().setRestoreCode("12345678");
        LockScreenActivity screen = openCodeEntry();

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.itemEnterRecover));
        enter(screen, "87654321");
        assertEquals(app.getString(R.string.str_passw_recovery_wrong_code), ShadowToast.getTextOfLatestToast());
        enter(screen, "12345678");
        enter(screen, "654321");
        enter(screen, "654321");
        assertFalse(AntiTheftUtils.isLockActive(app));
        assertTrue(Utils.checkPassword("654321"));
    }

    /** The menu's recovery entry chosen on its recovery page (Recover) takes the recovery code there, then a new code twice. */
    @Test
    public void theRecoveryEntryFromTheRecoveryPageTakesTheRecoveryCode() {
        OptionRegistry.getRecordOptions().setRestoreCode("12345678");
        LockScreenActivity screen = openCodeEntry();
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.itemRecover));

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.itemEnterRecover));
        EditText code = (EditText) screen.findViewById(R.id.CodeText);
        for (String entered : new String[] {"12345678", "654321", "654321"}) {
            code.setText(entered);
            code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        }
        assertFalse(AntiTheftUtils.isLockActive(app));
        assertTrue(Utils.checkPassword("654321"));
    }

    /**
     * No recovery code stored: the menu's recovery entry goes back to the lock screen (the first
     * commit's showLockScreen(false)), whose code field then takes a code, and every code, the empty
     * one too, is refused.
     */
    @Test
    public void withoutARecoveryCodeTheRecoveryEntryRefusesEveryCode() {
        OptionRegistry.getRecordOptions().setRestoreCode("");
        LockScreenActivity screen = openCodeEntry();

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.itemEnterRecover));
        EditText code = (EditText) screen.findViewById(R.id.CodeText);
        for (String entered : new String[] {"12345678", ""}) {
            ShadowToast.reset();
            code.setText(entered);
            code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
            assertEquals(app.getString(R.string.str_passw_recovery_wrong_code), ShadowToast.getTextOfLatestToast());
        }
        assertTrue(AntiTheftUtils.isLockActive(app));
    }

    /**
     * Back (the key as Android hands it: down, then up) leaves neither lock screen: the older one
     * consumes it on its text and, from its code entry, goes back to its text (onKeyDown); the
     * device administrator's (LockBaseActivity, isDismissEnabled false) ignores it.
     */
    @Test
    public void backLeavesNeitherLockScreen() {
        app.lockDevice();
        LockScreenActivity screen = Robolectric.buildActivity(LockScreenActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        pressBack(screen);
        screen.findViewById(R.id.Button01).performClick();
        assertEquals(3, LockScreenActivity.getState(screen));
        pressBack(screen);
        assertEquals(8, LockScreenActivity.getState(screen));
        assertFalse(screen.isFinishing());
        assertTrue(AntiTheftUtils.isLockActive(app));

        DeviceAdminLockScreenActivity adminLock = Robolectric.buildActivity(DeviceAdminLockScreenActivity.class).setup().get();
        pressBack(adminLock);
        assertFalse(adminLock.isFinishing());
    }

    private static void pressBack(android.app.Activity screen) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Left without the code over another of the program's screens, the lock screen is started again
     * (onStop: runStartupCheck); that start reaches the lock screen left, as Android hands it to the
     * task's top activity only when it is singleTop, so once unlocked and left no lock screen stays
     * behind (the first commit's screen reads no new intent).
     */
    @Test
    public void unlockedAfterALeaveNoLockScreenStaysBehind() throws Exception {
        app.lockDevice();
        ActivityController<LockScreenActivity> left = Robolectric.buildActivity(LockScreenActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        left.pause().stop();
        Intent again = null;
        for (int i = 0; i < 1500 && (again = shadowOf(app).getNextStartedActivity()) == null; i++) {
            Thread.sleep(20);
        }
        assertEquals(LockScreenActivity.class.getName(), again.getComponent().getClassName());
        ActivityController<LockScreenActivity> front = left;
        if (app.getPackageManager().getActivityInfo(again.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_MULTIPLE
                && (again.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0) {
            front = Robolectric.buildActivity(LockScreenActivity.class, again).setup();
        } else {
            left.restart().newIntent(again).resume();
        }
        front.get().findViewById(R.id.Button01).performClick();
        enter(front.get(), "4711");
        front.pause().stop();
        assertTrue(left.get().isFinishing());
    }

    /**
     * A turn of the screen during code entry keeps the lock screen on its code entry: the first
     * commit's onConfigurationChanged lays it out again for the new orientation (the screen saves no
     * state, and a recreation would stop it, which locks again: onStop).
     */
    @Test
    public void aTurnKeepsTheCodeEntry() {
        app.lockDevice();
        ActivityController<LockScreenActivity> screen = Robolectric.buildActivity(LockScreenActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        LockScreenActivity shown = screen.get();
        shown.findViewById(R.id.Button01).performClick();
        turn(screen);
        assertSame(shown, screen.get());
        assertEquals(3, LockScreenActivity.getState(shown));
    }

    /** After a turn of the screen, Enter in the code field still works as the keypad's OK: the right code unlocks. */
    @Test
    public void afterATurnEnterStillTakesTheCode() {
        app.lockDevice();
        ActivityController<LockScreenActivity> screen = Robolectric.buildActivity(LockScreenActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        screen.get().findViewById(R.id.Button01).performClick();
        turn(screen);
        EditText code = (EditText) screen.get().findViewById(R.id.CodeText);
        code.setText("4711");
        code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertFalse(AntiTheftUtils.isLockActive(app));
    }

    /** A new code repeated wrong is asked for again, one shorter than four digits is refused; one shorter than six digits is kept only after the weak-code question's OK. */
    @Test
    public void aWrongRepeatAsksAgainAndAWeakCodeIsConfirmed() {
        OptionRegistry.getRecordOptions().setRestoreCode("12345678");
        LockScreenActivity screen = openCodeEntry();
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.itemEnterRecover));
        enter(screen, "12345678");

        enter(screen, "654321");
        enter(screen, "654320");
        assertEquals(app.getString(R.string.str_enter_code_repeat_code_incorrect), ShadowToast.getTextOfLatestToast());
        assertTrue(AntiTheftUtils.isLockActive(app));
        enter(screen, "258");
        assertEquals(app.getString(R.string.str_change_code_too_short), ShadowToast.getTextOfLatestToast());
        enter(screen, "2580");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        enter(screen, "2580");
        assertFalse(AntiTheftUtils.isLockActive(app));
        assertTrue(Utils.checkPassword("2580"));
    }

    /** Turned sideways, the code entry's keypad shows every key, its OK and menu keys too, inside the window. */
    @Test
    @Config(qualifiers = "land")
    public void inLandscapeEveryKeyOfTheCodeEntryIsOnScreen() {
        LockScreenActivity screen = openCodeEntry();
        shadowOf(Looper.getMainLooper()).idle();

        View window = screen.getWindow().getDecorView();
        Rect area = new Rect(0, 0, window.getWidth(), window.getHeight());
        for (String tag : new String[] {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "10", "11", "12"}) {
            RecoveryCodeActivityTest.assertWhollyShownIn(window.findViewWithTag(tag), area);
        }
    }
}
