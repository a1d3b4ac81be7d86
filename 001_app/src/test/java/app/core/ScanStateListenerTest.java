package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
 * Scan mode 3 (a background bases update on a low battery defers its scan) works only under a
 * licence other than the free one; under the free licence the program holds, nothing is deferred.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class ScanStateListenerTest {

    private final AlarmSchedulerBase scheduler = KMSApplication.alarmScheduler;
    private final Object scanMode = OptionRegistry.getBaseOptions().getValue(3);

    @After
    public void tearDown() {
        KMSApplication.alarmScheduler = scheduler;
        // The options and AppRoot are static: later tests start from the scan mode before.
        OptionRegistry.getBaseOptions().setValue(3, scanMode);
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
    public void underTheFreeLicenceALowBatteryDefersNoScan() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SimpleEventBus bus = new SimpleEventBus();
        ScreenApp.setRoot("settings", bus);
        ScreenApp.setRoot("initialized", true);
        KMSApplication.alarmScheduler = new AlarmScheduler(app, new AlarmEvents());
        OptionRegistry.getBaseOptions().setValue(3, 3);
        new BasesEventRegistry().registerHandlers(bus);
        Intent low = battery(10, app);

        bus.post(AntivirusEventType.BasesUpdated.newEvent());
        bus.post(AntivirusEventType.BasesUpdateFinished.newEvent(
                new AntivirusEventMessage.BasesUpdateOutcome(false, null)));
        // The licence the program holds with no licence server is the free one (version 8), which
        // blocks the mode: no battery wait starts.
        assertFalse(OptionRegistry.getBaseOptions().getOption17());
        assertEquals(0, shadowOf(app).getReceiversForIntent(low).size());
    }
}
