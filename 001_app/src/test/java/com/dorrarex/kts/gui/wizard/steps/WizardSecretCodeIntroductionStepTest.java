package com.dorrarex.kts.gui.wizard.steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.dorrarex.kts.gui.wizard.WizardActivity;
import com.dorrarex.kts.gui.wizard.WizardActivityTest;
import com.evvania.R;
import com.evvania.ScreenApp;

import app.core.AlertDialog2;
import app.core.AppRoot;
import app.core.OptionRegistry;
import app.core.PermissionHelper;
import app.core.ScreenLockTimer;
import app.core.SettingsDetailFragment;
import app.core.SimpleEventBus;
import common.AppConfig;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The anti-theft setup's secret code introduction (step 17, shown while no secret code is stored):
 * Back there warns that the changes are lost, and confirming leaves the setup. In the secret code
 * step (3), Enter on the confirm field checks the two codes once; the code set there is asked for
 * once the program was away a minute.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class WizardSecretCodeIntroductionStepTest {
    private final Object antiTheft = OptionRegistry.getNetOptions().getValue(18);
    private final String codeHash = AppConfig.getDataStore().getPasswordHash();
    private final boolean privacyLocked = OptionRegistry.getPulseOptions().isLocked();
    private final int screensShown = ReflectionHelpers.getStaticField(ScreenLockTimer.class, "activeCount");
    private final long lastShown = ReflectionHelpers.getStaticField(ScreenLockTimer.class, "releasedAt");
    private final boolean lockDue = ReflectionHelpers.getStaticField(ScreenLockTimer.class, "locked");
    private final boolean flowAway = ReflectionHelpers.getStaticField(ScreenLockTimer.class, "pending");

    @After
    public void restoreOptions() {
        OptionRegistry.getNetOptions().setValue(18, antiTheft);
        AppConfig.getDataStore().setPasswordHash(codeHash);
        AppConfig.getDataStore().setPassword("");
        AppConfig.getDataStore().save();
        OptionRegistry.getPulseOptions().setLocked(privacyLocked);
        OptionRegistry.getPulseOptions().saveAll();
        ReflectionHelpers.setStaticField(ScreenLockTimer.class, "activeCount", screensShown);
        ReflectionHelpers.setStaticField(ScreenLockTimer.class, "releasedAt", lastShown);
        ReflectionHelpers.setStaticField(ScreenLockTimer.class, "locked", lockDue);
        ReflectionHelpers.setStaticField(ScreenLockTimer.class, "pending", flowAway);
        AppRoot.reset();
    }

    @Test
    public void backWarnsThatTheChangesAreLostAndConfirmingLeavesTheSetup() {
        WizardActivity wizard = WizardActivityTest.startSetup().get();
        assertEquals(17, WizardActivityTest.shownStep(wizard));

        wizard.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(17, WizardActivityTest.shownStep(wizard));
        AlertDialog2 warning = (AlertDialog2) ShadowDialog.getLatestDialog();
        assertTrue(ShadowView.innerText(warning.getWindow().getDecorView())
                .contains(wizard.getString(R.string.str_wizard_at_warning_changes_loss_on_back_message)));
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wizard.isFinishing());
    }

    /** The setup at its secret code step (3), past the introduction. */
    private static WizardActivity openSecretCodeStep() {
        WizardActivity wizard = WizardActivityTest.startSetup().get();
        wizard.findViewById(R.id.wizard_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, WizardActivityTest.shownStep(wizard));
        return wizard;
    }

    /** Enter on the confirm field refuses two codes that differ once, with the mismatch text. */
    @Test
    public void enterOnTheConfirmFieldRefusesDifferentCodesWithTheMismatchText() {
        WizardActivity wizard = openSecretCodeStep();
        ((EditText) wizard.findViewById(R.id.CodeText01)).setText("1357");
        EditText confirm = (EditText) wizard.findViewById(R.id.CodeText02);
        confirm.setText("1358");
        confirm.requestFocus();
        confirm.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        confirm.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, WizardActivityTest.shownStep(wizard));
        assertEquals(wizard.getString(R.string.str_enter_code_repeat_code_incorrect), String.valueOf(confirm.getError()));
        assertNull(((EditText) wizard.findViewById(R.id.CodeText01)).getError());
    }

    /**
     * The code entered twice in the setup's secret code step: once the user is back on the program's
     * screens (the settings screen counts itself in on resume) and then away for a minute, the privacy
     * panel (menu 1, protection on) shows the code prompt in place of its rows until that code.
     */
    @Test
    public void theCodeSetInTheSetupIsAskedForAfterAMinuteAway() throws Exception {
        ScreenApp.setRoot("settings", new SimpleEventBus());
        ScreenApp.setRoot("initialized", true);
        OptionRegistry.getPulseOptions().setLocked(true);
        WizardActivity wizard = openSecretCodeStep();
        // Two codes that differ are refused: the step stays.
        ((EditText) wizard.findViewById(R.id.CodeText01)).setText("1357");
        ((EditText) wizard.findViewById(R.id.CodeText02)).setText("1358");
        wizard.findViewById(R.id.SaveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, WizardActivityTest.shownStep(wizard));
        ((EditText) wizard.findViewById(R.id.CodeText01)).setText("1357");
        ((EditText) wizard.findViewById(R.id.CodeText02)).setText("1357");
        wizard.findViewById(R.id.SaveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(3, WizardActivityTest.shownStep(wizard));

        // Back on the settings screen (its resume and pause, MainActivityController), the program's
        // only screen in front, then a minute.
        ReflectionHelpers.setStaticField(ScreenLockTimer.class, "activeCount", 0);
        ScreenLockTimer.handleState(null);
        ScreenLockTimer.release();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.phonePermissions);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, SettingsDetailFragment.newInstance(1)).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        View screen = host.getWindow().getDecorView();
        assertNull(screen.findViewById(R.id.settingsDetailListView));
        for (String key : new String[] {"1", "3", "5", "7", "12"}) {
            screen.findViewWithTag(key).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(screen.findViewById(R.id.settingsDetailListView));
    }
}
