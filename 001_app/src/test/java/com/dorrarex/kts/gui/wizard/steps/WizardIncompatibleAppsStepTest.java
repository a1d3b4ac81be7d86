package com.dorrarex.kts.gui.wizard.steps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.evvania.R;
import com.evvania.ScreenApp;

import app.core.WizardStepFactory2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The setup wizard's step 6 (other device administrators are active) lists each of them to open,
 * after its text (populateAppList puts the rows after the last text before the last child).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class WizardIncompatibleAppsStepTest {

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
        int at = -1;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getId() == R.id.incompatible_view_id) {
                rows++;
                at = i;
            }
        }
        assertEquals(1, rows);
        // The row follows the step's text, above its buttons.
        assertEquals(list.indexOfChild(view.findViewById(R.id.TextInfo)) + 1, at);
    }
}
