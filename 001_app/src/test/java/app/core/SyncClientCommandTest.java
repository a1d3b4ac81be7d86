package app.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import com.dorrarex.kts.antitheft.ActionInfo;
import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;
import com.dorrarex.kts.antitheft.remoting.CommandManager;
import com.dorrarex.kts.gui.settings.panels.LicenseDetailPanelTest;
import com.evvania.ScreenApp;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.ScheduleCallback;
import com.evvania.kmsshared.Scheduler;
import com.evvania.selfprotection.DeviceAdmin;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The portal's commands through the sync client: anti-theft set up without a portal account (the
 * wizard's AntiTheftSetupTask) has the manager's sync pass fetch the client's commands, and a
 * block command so fetched locks the device. The setup starts the anti-theft (its manager), here
 * with a config holding no keys (the client stand-in talks to no server).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class SyncClientCommandTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final Scheduler scheduler = KMSApplication.scheduler;
    private final UcpPreferences sync = OptionRegistry.getSyncOptions();
    private final boolean pendingSync = sync.isPendingSync();
    private final TypedSettings options = OptionRegistry.getNetOptions();
    private AntiThiefManager manager;

    @After
    public void tearDown() throws Exception {
        ExecutorService commands = manager.executor;
        stopTheAntiTheft(options);
        // The command's thread may still be reporting the lock: it ends before the options are put back.
        if (commands != null) {
            commands.awaitTermination(30, TimeUnit.SECONDS);
        }
        new CommandManager(null, null, null).acknowledgeActions();
        DeviceLockHelper.setLock(false);
        options.setOption8(false);
        options.setOption24(false);
        options.setOption26(false);
        options.setOption14(0);
        options.saveAll();
        sync.setPendingSync(pendingSync);
        sync.saveAll();
        KMSApplication.scheduler = scheduler;
        ScreenApp.setRoot("dataStore", null);
        AppRoot.reset();
    }

    /**
     * Stops the anti-theft that the setup started (its manager, then its SIM watch, ThreadHelper's)
     * and clears what the watch stores (net options 5 and 7), as SimStateThreadTest does.
     */
    static void stopTheAntiTheft(TypedSettings options) throws Exception {
        AppRoot.getAntiThiefSettings().getStatusHolder().stop();
        AppRoot.getAntiThiefSettings().stop();
        ReflectionHelpers.setField(AppRoot.getAntiThiefSettings(), "statusHolder", null); // none started, as before
        SimStateThread watch = ReflectionHelpers.getField(ThreadHelper.getInstance(), "poller");
        watch.stopWaiting();
        watch.join(30000);
        options.setValue(5, "");
        options.setValue(7, false);
    }

    @Test
    public void aBlockFetchedBySyncLocksTheDevice() throws Exception {
        ScreenApp.setRoot("settings", new SimpleEventBus());
        ScreenApp.setRoot("initialized", true);
        KMSApplication.scheduler = new Scheduler(app, new ScheduleCallback());
        // The restore code was sent already, so the setup sends nothing to the portal.
        sync.setPendingSync(true);
        ScreenApp.setRoot("dataStore", LicenseDetailPanelTest.EMPTY_CONFIG);
        ScreenApp.setRoot("callSmsGuard", new CallSmsGuard(app));
        new AntiTheftSetupTask(options, Robolectric.buildActivity(Activity.class).setup().get()).run();
        DevicePolicyManager policy = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(policy).setActiveAdmin(new ComponentName(app, DeviceAdmin.class));
        options.setOption8(true);
        options.saveAll();
        manager = AppRoot.getAntiThiefSettings().getStatusHolder();

        CommandManager.deliver(new ActionInfo(AntiThiefCommandType.BlockDevice, false));
        manager.startSync();
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        for (int i = 0; i < 1500 && !keyguard.isKeyguardLocked(); i++) {
            Thread.sleep(20);
        }
        assertTrue(keyguard.isKeyguardLocked());
    }
}
