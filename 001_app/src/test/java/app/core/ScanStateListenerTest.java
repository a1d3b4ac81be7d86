package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import com.evvania.ScreenApp;
import com.evvania.antivirus.AntivirusEventType;
import com.evvania.kmsshared.KMSApplication;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * In scan mode 3, a background bases update on a low battery defers its scan: a battery broadcast is
 * awaited (option 17 records it); a low level keeps the wait, and a finished scan ends it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class ScanStateListenerTest {

    private final AlarmSchedulerBase scheduler = KMSApplication.alarmScheduler;

    @After
    public void tearDown() {
        KMSApplication.alarmScheduler = scheduler;
        // The options and AppRoot are static: later tests start from scan mode 0.
        OptionRegistry.getBaseOptions().setValue(3, 0);
        OptionRegistry.getBaseOptions().setOption17(false);
        AppRoot.reset();
    }

    private static Intent battery(int level, Application app) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        intent.putExtra(BatteryManager.EXTRA_SCALE, 100);
        app.sendStickyBroadcast(intent);
        ShadowLooper.idleMainLooper();
        return intent;
    }

    @Test
    public void aLowBatteryDefersTheScanAndAFinishedScanEndsTheWait() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SimpleEventBus bus = new SimpleEventBus();
        ScreenApp.setRoot("settings", bus);
        ScreenApp.setRoot("initialized", true);
        KMSApplication.alarmScheduler = new AlarmScheduler(app, new AlarmEvents());
        OptionRegistry.getBaseOptions().setValue(3, 3);
        // A licence other than the free one (version 8), under which the mode does nothing.
        KMSApplication.getLicensing().licenseState = new TrialLicenseInfo() {
            @Override
            public LicenseDetails getDetails() {
                return new DefaultLicenseState() {
                    @Override
                    public LicenseInfo2 getInfo() {
                        return new NullLicenseInfo() {
                            @Override
                            public int getVersion() {
                                return 1;
                            }
                        };
                    }
                };
            }
        };
        new BasesEventRegistry().registerHandlers(bus);
        Intent low = battery(10, app);

        bus.post(AntivirusEventType.BasesUpdated.newEvent());
        bus.post(AntivirusEventType.BasesUpdateFinished.newEvent(
                new AntivirusEventMessage.BasesUpdateOutcome(false, null)));
        assertTrue(OptionRegistry.getBaseOptions().getOption17());
        assertEquals(1, shadowOf(app).getReceiversForIntent(low).size());

        // 20% is below both thresholds: the wait goes on. A scan that finishes meanwhile ends it.
        battery(20, app);
        assertTrue(OptionRegistry.getBaseOptions().getOption17());
        bus.post(AntivirusEventType.ScanFinished.newEvent());
        assertFalse(OptionRegistry.getBaseOptions().getOption17());
        assertEquals(0, shadowOf(app).getReceiversForIntent(low).size());
    }
}
