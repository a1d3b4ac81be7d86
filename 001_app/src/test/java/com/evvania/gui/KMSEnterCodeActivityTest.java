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
import com.evvania.additional.gui.AdditionalSettingsActivity;
import com.evvania.kmsshared.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import common.AppConfig;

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
     * The additional settings' "change secret code" row (item 5) asks for the new code twice; two
     * codes that differ, or one shorter than the four digits the lock screen and the wizard ask
     * for, are refused and the old code stays.
     */
    @Test
    public void aChangedCodeMustBeTheSameTwiceAndFourDigits() {
        AdditionalSettingsActivity settings = Robolectric.buildActivity(AdditionalSettingsActivity.class).setup().get();
        settings.getListAdapter().getView(5, null, settings.getListView()).performClick();
        KMSEnterCodeActivity activity = Robolectric.buildActivity(KMSEnterCodeActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();

        ((TextView) activity.findViewById(R.id.enter_code_confirm)).setText("2581");
        enter(activity, "2580");
        assertEquals(activity.getString(R.string.str_enter_code_mismatch),
                ((TextView) activity.findViewById(R.id.enter_code_error)).getText().toString());
        ((TextView) activity.findViewById(R.id.enter_code_confirm)).setText("258");
        enter(activity, "258");
        assertTrue(Utils.checkPassword("4711"));
        assertFalse(activity.isFinishing());

        ((TextView) activity.findViewById(R.id.enter_code_confirm)).setText("2580");
        enter(activity, "2580");
        assertTrue(Utils.checkPassword("2580"));
        assertTrue(activity.isFinishing());
    }

    /** With no secret code stored yet (the setup, or a widget tap on a new install) the code typed twice is set. */
    @Test
    public void withNoCodeStoredTheCodeTypedTwiceIsSet() {
        AppConfig.getDataStore().setPasswordHash("");
        AppConfig.getDataStore().save();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KMSEnterCodeActivity.class);
        intent.putExtra("com.evvania.gui.entercodemode", 1);
        KMSEnterCodeActivity activity = Robolectric.buildActivity(KMSEnterCodeActivity.class, intent).setup().get();

        ((TextView) activity.findViewById(R.id.enter_code_confirm)).setText("2580");
        enter(activity, "2580");
        assertTrue(Utils.checkPassword("2580"));
        assertEquals(KMSMain.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static void enter(KMSEnterCodeActivity activity, String code) {
        ((TextView) activity.findViewById(R.id.enter_code_value)).setText(code);
        activity.findViewById(R.id.enter_code_ok).performClick();
    }
}
