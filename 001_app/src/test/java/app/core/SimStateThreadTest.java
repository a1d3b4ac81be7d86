package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;

import com.evvania.R;
import com.dorrarex.kts.gui.settings.panels.AntivirusDetailPanelTest;
import com.evvania.ScreenApp;
import com.evvania.kmsshared.settings.AntiTheftSettings;
import com.evvania.kmsshared.settings.ServiceLocator;
import com.evvania.selfprotection.DeviceAdmin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The anti-theft SIM watch as ThreadHelper starts it: it stores the card's subscriber id, and with
 * its switch on in the settings panel a new card afterwards sends the warning SMS to the trusted
 * number and is stored in turn.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class SimStateThreadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final TypedSettings settings = OptionRegistry.getNetOptions();
    private TelephonyManager telephony;

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ScreenApp.setRoot("application", app);
        ScreenApp.setRoot("settings", new SimpleEventBus());
        ScreenApp.setRoot("initialized", true);
        ScreenApp.setRoot("callSmsGuard", new CallSmsGuard(app));
        SmsLockCommandTest.useSim();
        telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        // The trusted number typed in the SIM watch settings panel's (menu 13) number dialog, and
        // the watch's switch turned on there.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListView rows = AntivirusDetailPanelTest.open(activity, 13);
        rows.getChildAt(3).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        AlertDialog2 number = (AlertDialog2) ((PhoneNumberDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(PhoneNumberDialog.TAG)).getDialog();
        ((EditText) number.findViewById(R.id.phone_number)).setText("+15550100");
        number.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        rows.getChildAt(1).findViewById(R.id.CheckBox01).performClick();
    }

    @After
    public void tearDown() {
        settings.setValue(2, false);
        settings.setValue(3, "");
        settings.setValue(5, "");
        settings.setValue(7, false);
        settings.setValue(34, false);
        settings.saveAll();
        DeviceLockHelper.setLock(false);
        AppRoot.reset();
    }

    /** Starts the watch as AntiThiefComponent does with this card in, and waits for it to end. */
    private void startWith(String subscriberId) throws Exception {
        shadowOf(telephony).setSubscriberId(subscriberId);
        ThreadHelper.getInstance().startNonBlocking();
        Thread poller = ReflectionHelpers.getField(ThreadHelper.getInstance(), "poller");
        poller.join(30000);
        assertFalse(poller.isAlive());
    }

    /**
     * Another card sends the warning and is stored; with the older SIM watch screen's lock on a new
     * card switched on, it also locks the device (with that lock off, or with the same card, it does
     * not lock).
     */
    @Test
    public void anotherCardSendsTheWarningIsStoredAndLocksTheDeviceWhenItsBlockIsOn() throws Exception {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        sms.clearLastSentTextMessageParams();
        DevicePolicyManager policy = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(policy).setActiveAdmin(new ComponentName(app, DeviceAdmin.class));
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        startWith("250010000000001");
        assertEquals("250010000000001", settings.getValue(5));
        assertNull(sms.getLastSentTextMessageParams());
        assertFalse(keyguard.isKeyguardLocked());
        AntiTheftSettings watch = (AntiTheftSettings) ServiceLocator.getInstance().get(2);
        watch.set(8, Boolean.TRUE);
        watch.save();
        startWith("250010000000002");
        assertEquals("250010000000002", settings.getValue(5));
        assertEquals("+15550100", sms.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals(app.getString(R.string.str_sim_watch_sms_text), sms.getLastSentTextMessageParams().getText());
        // The watch's own flag (7) leaves the remote block command's switch as it was.
        assertFalse(settings.getOption8());
        assertTrue(keyguard.isKeyguardLocked());

        // The same card at the next start changes nothing.
        shadowOf(keyguard).setKeyguardLocked(false);
        sms.clearLastSentTextMessageParams();
        startWith("250010000000002");
        assertFalse(keyguard.isKeyguardLocked());
        assertNull(sms.getLastSentTextMessageParams());
    }

    /** With the watch switched off again in the panel, another card is only stored. */
    @Test
    public void withTheWatchSwitchedOffAnotherCardIsOnlyStored() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AntivirusDetailPanelTest.open(activity, 13).getChildAt(1).findViewById(R.id.CheckBox01).performClick();
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        sms.clearLastSentTextMessageParams();
        startWith("250010000000001");
        startWith("250010000000002");
        assertEquals("250010000000002", settings.getValue(5));
        assertNull(sms.getLastSentTextMessageParams());
    }

    /** With no trusted number saved, another card sends nothing and is still stored. */
    @Test
    public void anotherCardWithNoTrustedNumberSendsNothing() throws Exception {
        settings.setValue(3, "");
        settings.saveAll();
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        sms.clearLastSentTextMessageParams();
        startWith("250010000000001");
        startWith("250010000000002");
        assertEquals("250010000000002", settings.getValue(5));
        assertNull(sms.getLastSentTextMessageParams());
    }

    /** A start without a card leaves the stored card, so the same card put back sends nothing. */
    @Test
    public void theSameCardBackAfterAStartWithoutACardSendsNothing() throws Exception {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        startWith("250010000000001");
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        startWith(null);
        sms.clearLastSentTextMessageParams();
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        startWith("250010000000001");
        assertEquals("250010000000001", settings.getValue(5));
        assertNull(sms.getLastSentTextMessageParams());
    }
}
