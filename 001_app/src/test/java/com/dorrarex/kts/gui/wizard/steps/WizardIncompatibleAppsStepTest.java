package com.dorrarex.kts.gui.wizard.steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.dorrarex.kts.gui.wizard.WizardActivity;
import com.evvania.R;
import com.evvania.ScreenApp;
import com.evvania.StoredSecretCode;
import com.evvania.selfprotection.DeviceAdmin;

import app.core.OptionRegistry;
import app.core.WizardFragment;
import app.core.WizardStepFactory2;
import app.core.WizardStepFragment;

import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The setup wizard's step 6 (other device administrators are active) lists each of them to open;
 * back from deactivating them, the anti-theft setup moves on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class WizardIncompatibleAppsStepTest {
    private final Object antiTheft = OptionRegistry.getNetOptions().getValue(18);
    @Rule
    public final StoredSecretCode storedCode = new StoredSecretCode();

    @After
    public void restoreOptions() {
        OptionRegistry.getNetOptions().setValue(18, antiTheft);
    }

    @Test
    public void backFromDeactivatingTheOtherAdministratorTheSetupMovesOn() {
        Context app = RuntimeEnvironment.getApplication();
        // Anti-theft set up and a secret code stored, the program's administrator active: after its
        // introduction the setup asks only to deactivate the other administrator (step 6).
        OptionRegistry.getNetOptions().setOption26(true);
        ComponentName other = new ComponentName("org.example.lock", "org.example.lock.Admin");
        DevicePolicyManager policies = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(policies).setActiveAdmin(new ComponentName(app, DeviceAdmin.class));
        shadowOf(policies).setActiveAdmin(other);
        WizardActivity.start(app);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<WizardActivity> controller = Robolectric.buildActivity(WizardActivity.class, intent).setup();
        WizardActivity wizard = controller.get();
        // The introduction moves on (its own proceed asks for storage permissions first).
        ((WizardFragment) wizard.getSupportFragmentManager().findFragmentById(R.id.wizard_step)).reloadStep();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, shownStep(wizard));

        // The user deactivates the other administrator in its own screen and comes back.
        controller.pause().stop();
        policies.removeActiveAdmin(other);
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertNotEquals(6, shownStep(wizard));
    }

    private static int shownStep(WizardActivity wizard) {
        return ((WizardStepFragment) wizard.getSupportFragmentManager().findFragmentById(R.id.wizard_details))
                .getStepArgument();
    }

    @Test
    public void eachOtherActiveAdministratorGetsARow() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shadowOf((DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(new ComponentName("org.example.lock", "org.example.lock.Admin"));
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commit();
        activity.getSupportFragmentManager().executePendingTransactions();

        View view = WizardStepFactory2.createStep(activity.getLayoutInflater(), 6, fragment).inflateView(0);

        ViewGroup list = (ViewGroup) view.findViewById(R.id.wizard_content_container);
        int rows = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            rows += list.getChildAt(i).getId() == R.id.incompatible_view_id ? 1 : 0;
        }
        assertEquals(1, rows);
    }
}
