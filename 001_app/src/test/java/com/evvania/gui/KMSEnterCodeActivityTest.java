package com.evvania.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.ScreenApp;
import com.evvania.StoredSecretCode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The code entry screen lets only the stored secret code through, and then goes on to the screen
 * its caller names (PremiumInstalledActivity names KMSMain).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class KMSEnterCodeActivityTest {

    @Rule
    public final StoredSecretCode storedCode = new StoredSecretCode();

    @Test
    public void aWrongCodeIsRefusedAndTheRightOneOpensTheNextActivity() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KMSEnterCodeActivity.class);
        intent.putExtra("com.evvania.gui.next_activity", KMSMain.class);
        KMSEnterCodeActivity activity = Robolectric.buildActivity(KMSEnterCodeActivity.class, intent).setup().get();

        enter(activity, "1234");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.str_enter_code_wrong),
                ((TextView) activity.findViewById(R.id.enter_code_error)).getText().toString());

        enter(activity, "4711");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(KMSMain.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The main screen opens with its sections.
        KMSMain main = Robolectric.buildActivity(KMSMain.class, next).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.AVLayout01).getVisibility());
    }

    /**
     * The additional settings' change-code row opens the code entry for a new code: a confirmation that
     * differs changes nothing, a matching one replaces the secret code.
     */
    @Test
    public void theAdditionalSettingsChangeTheCodeOnlyWhenConfirmed() {
        com.evvania.additional.gui.AdditionalSettingsActivity settings =
                Robolectric.buildActivity(com.evvania.additional.gui.AdditionalSettingsActivity.class).setup().get();
        shadowOf(settings.getListView()).populateItems();
        settings.getListView().getChildAt(5).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        KMSEnterCodeActivity activity = Robolectric.buildActivity(KMSEnterCodeActivity.class, started).setup().get();

        ((TextView) activity.findViewById(R.id.enter_code_confirm)).setText("2580");
        enter(activity, "2581");
        assertFalse(activity.isFinishing());
        assertTrue(com.evvania.kmsshared.Utils.checkPassword("4711"));

        enter(activity, "2580");
        assertTrue(activity.isFinishing());
        assertTrue(com.evvania.kmsshared.Utils.checkPassword("2580"));
        assertFalse(com.evvania.kmsshared.Utils.checkPassword("4711"));
    }

    private static void enter(KMSEnterCodeActivity activity, String code) {
        ((TextView) activity.findViewById(R.id.enter_code_value)).setText(code);
        activity.findViewById(R.id.enter_code_ok).performClick();
    }
}
