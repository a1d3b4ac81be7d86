package com.dorrarex.kts.gui.wizard.steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import com.dorrarex.kts.gui.wizard.WizardActivity;
import com.dorrarex.kts.gui.wizard.WizardActivityTest;
import com.evvania.R;
import com.evvania.ScreenApp;

import app.core.AlertDialog2;
import app.core.OptionRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

/**
 * The anti-theft setup's secret code introduction (step 17, shown while no secret code is stored):
 * Back there warns that the changes are lost, and confirming leaves the setup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class WizardSecretCodeIntroductionStepTest {
    private final Object antiTheft = OptionRegistry.getNetOptions().getValue(18);

    @After
    public void restoreOptions() {
        OptionRegistry.getNetOptions().setValue(18, antiTheft);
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
}
