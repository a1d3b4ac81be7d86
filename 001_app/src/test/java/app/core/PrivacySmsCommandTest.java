package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.EditText;

import com.evvania.R;
import com.evvania.ScreenApp;
import com.evvania.StoredSecretCode;
import com.evvania.additional.gui.SendCommandSettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The hide command by SMS ("hide:" and the code's hash, as SendCommandSettingsActivity sends it):
 * the lost phone's SMS command filter takes it and hands it to the privacy protection, which hides
 * nothing and answers nothing without the privacy licence (feature 18, which nothing grants here).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class PrivacySmsCommandTest {
    private final Context app = RuntimeEnvironment.getApplication();
    @Rule
    public final StoredSecretCode storedCode = new StoredSecretCode();
    private final SmsCommandParser parser = new SmsCommandParser();
    private final boolean protectionOn = OptionRegistry.getPulseOptions().isLocked();

    @Before
    public void setUp() throws Exception {
        SmsLockCommandTest.useSim();
        ScreenApp.setRoot("settings", new SimpleEventBus());
        ScreenApp.setRoot("initialized", true);
        CallLogMonitor.getInstance(app).addHandler(parser);
    }

    @After
    public void tearDown() {
        CallLogMonitor.getInstance(app).removeHandler(parser);
        OptionRegistry.getPulseOptions().setLocked(protectionOn);
        AppRoot.reset();
    }

    @Test
    public void theHideCommandIsTakenButHidesNothingWithoutTheLicence() {
        Activity screen = Robolectric.buildActivity(SendCommandSettingsActivity.class,
                new Intent(app, SendCommandSettingsActivity.class).putExtra("command", 3)).setup().get();
        ((EditText) screen.findViewById(R.id.SendCmdPhone)).setText("+15550100");
        ((EditText) screen.findViewById(R.id.SendCmdCode)).setText("4711");
        screen.findViewById(R.id.SendCmdBtnSend).performClick();
        String text = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        boolean hidden = OptionRegistry.getPulseOptions().isCompact();
        OptionRegistry.getPulseOptions().setLocked(true); // the protection is on, as its switch turns it on

        assertTrue(CallLogMonitor.getInstance(app).handleSms("+15550199", text, 0));

        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        assertEquals(hidden, OptionRegistry.getPulseOptions().isCompact());
    }
}
