package com.dorrarex.kts.gui.wizard.steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import com.dorrarex.kts.gui.wizard.WizardActivity;
import com.evvania.R;
import com.evvania.ScreenApp;

import app.core.AlertDialog2;
import app.core.OptionRegistry;
import app.core.WizardStepFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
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
        OptionRegistry.getNetOptions().setOption26(true);
        WizardActivity.start(RuntimeEnvironment.getApplication());
        WizardActivity wizard = Robolectric.buildActivity(WizardActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // The introduction's button asks for the storage permissions; their answer moves on.
        wizard.findViewById(R.id.wizard_button).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(wizard).getLastRequestedPermission();
        wizard.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(17, shownStep(wizard));

        wizard.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(17, shownStep(wizard));
        AlertDialog2 warning = (AlertDialog2) ShadowDialog.getLatestDialog();
        assertTrue(ShadowView.innerText(warning.getWindow().getDecorView())
                .contains(wizard.getString(R.string.str_wizard_at_warning_changes_loss_on_back_message)));
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wizard.isFinishing());
    }

    private static int shownStep(WizardActivity wizard) {
        return ((WizardStepFragment) wizard.getSupportFragmentManager().findFragmentById(R.id.wizard_details))
                .getStepArgument();
    }
}
