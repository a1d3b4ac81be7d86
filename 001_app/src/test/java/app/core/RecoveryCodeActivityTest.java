package app.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evvania.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import com.evvania.ScreenApp;

/**
 * The recovery of a forgotten secret code: only the recovery code given to the owner (the stored
 * restore code) opens the new PIN stage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class RecoveryCodeActivityTest {

    private static RecoveryCodeActivity open(String storedCode) {
        SettingsStore2 record = OptionRegistry.getRecordOptions();
        record.setRestoreCode(storedCode);
        record.saveAll();
        return Robolectric.buildActivity(RecoveryCodeActivity.class,
                PinRecoveryIntents.createIntent(RuntimeEnvironment.getApplication())).setup().get();
    }

    private static void enter(RecoveryCodeActivity activity, String code) {
        ((TextView) activity.findViewById(R.id.editRecoveryCode)).setText(code);
        activity.findViewById(R.id.btnCheckRecoveryCode).performClick();
    }

    private String restoreCode;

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

    /** The restriction hint of the new PIN stage opens its dialog: header as title, text as message. */
    @Test
    public void theRestrictionHintShowsItsDialog() {
        RecoveryCodeActivity activity = open("40721938");
        enter(activity, "40721938");

        activity.findViewById(R.id.recovery_restriction_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.recovery_code_activity_dialog_header),
                ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals(activity.getString(R.string.recovery_code_activity_dialog_message),
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void withNoStoredCodeNoCodeIsAccepted() {
        RecoveryCodeActivity activity = open("");

        enter(activity, "00000000");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recovery_code_error).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.create_new_pin).getVisibility());
    }
}
