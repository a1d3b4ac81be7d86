package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.evvania.KisTheme;
import com.evvania.ScreenApp;
import com.evvania.UiEventType;
import com.evvania.antivirus.AntivirusScanType;
import com.evvania.antivirus.gui.AvScanResultActivity;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.ScheduleCallback;
import com.evvania.kmsshared.Scheduler;
import com.evvania.kmsshared.Utils;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The main menu's quick scan: the request the scan button posts goes through the main screen's
 * handler to the antivirus, which starts the scan on ScanControl/ScanController; the menu's cancel
 * request stops it, and the result screen opens for the cancelled scan.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class OnDemandScanTest {

    @After
    public void tearDown() {
        AppRoot.reset();
        KMSApplication.eventDispatcher = null;
    }

    @Test(timeout = 60000)
    public void quickScanFromTheMenuRunsUntilCancelledAndShowsTheResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.loadLibrary("scan_engine");
        Utils.initAntivirus(app, "1");
        ScreenApp.setRoot("settings", new SimpleEventBus());
        ScreenApp.setRoot("initialized", true);
        ScreenApp.setRoot("theme", new KisTheme(0, 0, 0));
        KMSApplication.eventDispatcher = new Scheduler(app, new ScheduleCallback()); // as the start sets it
        // The program is in front: its process is the top one, as the platform lists it.
        ActivityManager.RunningAppProcessInfo self = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), Process.myPid(), new String[] {app.getPackageName()});
        self.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        self.processState = ActivityManager.PROCESS_STATE_TOP;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(self));
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        EventListener<UiEventWithResult> handler = SettingsPanelHandler.create(new MainActivityController(host, 0));
        handler.onEvent(UiEventType.TypedScanRequested.newEvent(AntivirusScanType.Quick));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ScanControl.isScanRunning());
        assertEquals(AntivirusScanType.Quick.getScanFlag(), ScanControl.getScanType());
        handler.onEvent(UiEventType.ScanCancelRequested.newEvent());
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && ScanControl.isScanRunning(); i++) {
            Thread.sleep(50);
        }
        assertFalse(ScanControl.isScanRunning());
        Intent result = null;
        for (int i = 0; i < 100 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && AvScanResultActivity.class.getName().equals(next.getComponent().getClassName())) {
                result = next;
            } else {
                Thread.sleep(50);
            }
        }
        assertNotNull(result);
    }
}
