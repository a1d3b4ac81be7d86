package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evvania.StoredSecretCode;
import com.evvania.R;
import com.evvania.ScreenApp;
import com.evvania.additional.gui.SendCommandSettingsActivity;
import com.evvania.antitheft.gui.BlockTextActivity;
import com.evvania.antitheft.gui.DeviceAdminLockScreenActivity;
import com.dorrarex.kts.gui.settings.panels.LicenseDetailPanelTest;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;
import com.evvania.kmsshared.ScheduleCallback;
import com.evvania.kmsshared.Scheduler;
import com.evvania.kmsshared.settings.AntiTheftSettings;
import com.evvania.kmsshared.settings.ServiceLocator;
import com.evvania.selfprotection.DeviceAdmin;



import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The lock of a lost phone: the owner's phone texts the command (SendCommandSettingsActivity, or
 * SendCommandDialog for each command), the lost phone's SMS command filter takes it only with the
 * right code, and the lock command, switched on in the SMS block settings screen, locks the
 * device through the device policy and shows the lock screen with the lock text the owner set
 * there (BlockTextActivity). The filter is registered here as AntiThiefManager.start registers it; each
 * SMS goes through the manager to its command queue, each command to its own (switched off, it answers so).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class SmsLockCommandTest {
    /**
     * A phone with one SIM: the SMS manager's subscription is that SIM's. The default SMS manager
     * is made once per test run by whichever test comes first, so it is set on that instance.
     */
    static void useSim() {
        ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
    }

    private final Context app = RuntimeEnvironment.getApplication();
    @Rule
    public final StoredSecretCode storedCode = new StoredSecretCode();
    private final SmsCommandParser parser = new SmsCommandParser();
    private final Scheduler scheduler = KMSApplication.scheduler;
    private AntiThiefManager manager;
    private final String restoreCode = OptionRegistry.getRecordOptions().getRestoreCode();

    @Before
    public void setUp() throws Exception {
        ScreenApp.setRoot("settings", new SimpleEventBus());
        ScreenApp.setRoot("initialized", true);
        useSim();
        CallLogMonitor.getInstance(app).addHandler(parser);
    }

    /** The data store and options are static: they are put back as they were. */
    @After
    public void tearDown() throws Exception {
        if (manager != null) {
            manager.stop();
            ReflectionHelpers.setField(AppRoot.getAntiThiefSettings(), "statusHolder", null); // none started, as before
        }
        KMSApplication.scheduler = scheduler;
        ScreenApp.setRoot("dataStore", null);
        CallLogMonitor.getInstance(app).removeHandler(parser);
        DeviceLockHelper.setLock(false);
        OptionRegistry.getRecordOptions().setRestoreCode(restoreCode);
        TypedSettings options = OptionRegistry.getNetOptions();
        options.setOption8(false);
        options.setLockMessage("");
        options.saveAll();
        AppRoot.reset();
    }

    /** The SMS text the owner's phone sends for the block command (0) with that code. */
    private String commandText(String code) {
        Activity screen = Robolectric.buildActivity(SendCommandSettingsActivity.class,
                new Intent(app, SendCommandSettingsActivity.class).putExtra("command", 0)).setup().get();
        ((EditText) screen.findViewById(R.id.SendCmdPhone)).setText("+15550100");
        ((EditText) screen.findViewById(R.id.SendCmdCode)).setText(code);
        screen.findViewById(R.id.SendCmdBtnSend).performClick();
        assertTrue(screen.isFinishing());
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
    }

    /**
     * The newer send screen (SendCommandDialog, one per command of the SMS commands panel): each
     * command it sends is taken, and runs its own command, which, switched off, answers with its
     * own text (the privacy command, 4, answers nothing here: PrivacySmsCommandTest).
     */
    @Test
    public void eachCommandTheDialogSendsRunsItsOwnCommand() throws Exception {
        startLockByBlockSwitch();
        int[] replies = {R.string.str_sms_find_is_disabled_sms_text, R.string.str_sms_reset_is_disabled_text,
                R.string.str_data_wipe_is_disabled_text, R.string.str_sms_alarm_is_disabled_sms_text};
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String taken = "";
        for (int type = 0; type < 5; type++) {
            SendCommandDialog dialog = SendCommandDialog.newInstance(type);
            dialog.show(host.getSupportFragmentManager(), SendCommandDialog.class.getSimpleName());
            shadowOf(Looper.getMainLooper()).idle();
            ((EditText) dialog.getDialog().findViewById(R.id.send_cmd_phone)).setText("+15550100");
            ((EditText) dialog.getDialog().findViewById(R.id.send_cmd_code)).setText("4711");
            dialog.onClick(dialog.getDialog(), DialogInterface.BUTTON_POSITIVE);
            shadowOf(Looper.getMainLooper()).idle();
            String text = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
            taken += CallLogMonitor.getInstance(app).handleSms("+15550199", text, 0) ? "1" : "0";
            if (type < replies.length) {
                awaitReply(app.getString(replies[type]));
            }
        }
        assertEquals("11111", taken);
    }

    /** Sent again without a number, the dialog shows its error once, under the error's own key; without the code it sends nothing. */
    @Test
    public void anEmptyNumberShowsOneError() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SendCommandDialog dialog = SendCommandDialog.newInstance(0);
        dialog.show(host.getSupportFragmentManager(), SendCommandDialog.class.getSimpleName());
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 2; i++) {
            dialog.onClick(dialog.getDialog(), DialogInterface.BUTTON_POSITIVE);
            shadowOf(Looper.getMainLooper()).idle();
        }
        int errors = 0;
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            errors += fragment instanceof EventDialog ? 1 : 0;
        }
        assertEquals(1, errors);

        // With the number but no code, nothing is sent.
        ((EditText) dialog.getDialog().findViewById(R.id.send_cmd_phone)).setText("+15550100");
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        dialog.onClick(dialog.getDialog(), DialogInterface.BUTTON_POSITIVE);
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    /** The lock's SMS (the code's hash) taken and answered, the manager running as the component starts it. */
    private void lockBySms(String sender, String code) throws Exception {
        assertTrue(CallLogMonitor.getInstance(app).handleSms(sender, commandText(code), 0));
        awaitReply(app.getString(R.string.str_sms_block_sms_text));
    }

    /** Waits for the command queue's worker to send the reply (unshown: the last text may be a command). */
    private static void awaitReply(String reply) throws InterruptedException {
        for (int i = 0; i < 600 && !reply.equals(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText()); i++) {
            Thread.sleep(50);
        }
        assertTrue(reply.equals(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText()));
    }

    /**
     * Set up (secret code 4711, the recovery code the setup made), locked by SMS: the device's
     * password is the secret code the owner knows; the code changed, the old code's SMS runs
     * nothing and the new one's locks with the new code.
     */
    @Test
    public void theLockTakesTheSecretCodeAlsoOnceItIsChanged() throws Exception {
        OptionRegistry.getRecordOptions().setRestoreCode("40721938");
        DevicePolicyManager policy = startLockByBlockSwitch();

        // Each from its own phone: the monitor takes an equal message again only after three others.
        lockBySms("+15550181", "4711");
        assertEquals("4711", shadowOf(policy).getLastSetPassword());

        // The code changed (Utils.setPassword, as the code screens and the wizard's code step store it).
        assertTrue(Utils.setPassword("8642"));
        assertFalse(CallLogMonitor.getInstance(app).handleSms("+15550182", commandText("4711"), 0));
        lockBySms("+15550183", "8642");
        assertEquals("8642", shadowOf(policy).getLastSetPassword());
    }

    /**
     * The device administrator active and the block switch on, as the SMS block settings screen
     * (SmsBlockSettingsActivity) saves it; the SMS reaches the manager that the component's start
     * (AntiThiefComponent.doStart) starts and keeps, here with a config holding no keys; its
     * command queue runs the lock.
     */
    private DevicePolicyManager startLockByBlockSwitch() throws Exception {
        DevicePolicyManager policy = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(policy).setActiveAdmin(new ComponentName(app, DeviceAdmin.class));
        AntiTheftSettings blockSettings = (AntiTheftSettings) ServiceLocator.getInstance().get(2);
        blockSettings.set(0, Boolean.TRUE);
        blockSettings.save();
        KMSApplication.scheduler = new Scheduler(app, new ScheduleCallback());
        ScreenApp.setRoot("dataStore", LicenseDetailPanelTest.EMPTY_CONFIG);
        manager = new AntiThiefManager(app);
        manager.start(null);
        ReflectionHelpers.setField(AppRoot.getAntiThiefSettings(), "statusHolder", manager);
        return policy;
    }

    @Test
    public void theLockLocksTheDeviceAndShowsTheLockText() throws Exception {
        // The lock text, as the owner saves it from the SMS block settings screen's text row.
        Activity lockText = Robolectric.buildActivity(BlockTextActivity.class).setup().get();
        ((EditText) lockText.findViewById(R.id.block_text)).setText("Reward if found");
        lockText.findViewById(R.id.Button01).performClick();

        startLockByBlockSwitch();
        String command = commandText("4711");
        assertTrue(CallLogMonitor.getInstance(app).handleSms("+15550199", command, 0));
        String reply = app.getString(R.string.str_sms_block_sms_text);
        for (int i = 0; i < 600 && !reply.equals(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText()); i++) {
            Thread.sleep(50);
        }

        assertTrue(((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked());
        assertEquals(reply, shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DeviceAdminLockScreenActivity.class.getName(), started.getComponent().getClassName());
        Activity lockScreen = Robolectric.buildActivity(DeviceAdminLockScreenActivity.class, started).setup().get();
        assertEquals("Reward if found", ((TextView) lockScreen.findViewById(R.id.infoText)).getText().toString());
        // The camera notice, shown in the first lock state and opening its warning when tapped, carries a word.
        assertFalse(((TextView) lockScreen.findViewById(R.id.icon_camera)).getText().toString().isEmpty());
    }
}
