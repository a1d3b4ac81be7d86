package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.evvania.ScreenApp;
import com.evvania.antivirus.gui.AvMonitorParamsActivity;
import com.norsavia.NorsaVia;
import com.norsavia.antivirus.AvFsMonitor;
import com.norsavia.antivirus.ScreenEventDispatcher;
import com.evvania.kmsdaemon.KMSDaemon;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.ScheduleCallback;
import com.evvania.kmsshared.Scheduler;
import com.evvania.kmsshared.Utils;
import com.evvania.kmsshared.reports.Event;
import com.evvania.kmsshared.reports.Reports;
import com.evvania.kmsshared.settings.AvSettings;
import com.evvania.kmsshared.settings.ServiceLocator;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Real-time protection of the storage as the program starts it (KMSApplication.startProtection,
 * in full protection, mode 2, which starts the file monitor): a file with the test threat written
 * to the storage is caught by the file monitor, which reports it at the next screen event, and the
 * program logs the threat as a scan logs it (report 3: path and threat name; with the default
 * action, report 1 names the file).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class StorageMonitorTest {
    private static final String EICAR =
            "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    private final Scheduler scheduler = KMSApplication.scheduler;
    private final AlarmSchedulerBase alarmScheduler = KMSApplication.alarmScheduler;
    private final int storedMode = OptionRegistry.getStorageOptions().getOffset();
    private final Object riskwareCheck = OptionRegistry.getBaseOptions().getValue(8);
    private final int monitorFlags = ((AvSettings) ServiceLocator.getInstance().get(5)).scanMode;

    /** The monitor and the engine are static: they are stopped and dropped again. */
    @After
    public void tearDown() {
        KMSApplication.stopMonitor();
        KMSApplication.avMonitor = null;
        KMSApplication.avScanner = null;
        KMSApplication.scheduler = scheduler;
        KMSApplication.alarmScheduler = alarmScheduler;
        OptionRegistry.getStorageOptions().setOffset(storedMode);
        OptionRegistry.getBaseOptions().setValue(8, riskwareCheck);
        AvSettings settings = (AvSettings) ServiceLocator.getInstance().get(5);
        settings.scanMode = monitorFlags;
        settings.save();
    }

    @Test(timeout = 60000)
    public void aThreatWrittenToTheStorageIsReported() throws Exception {
        Application app = startFullProtection();
        // The engine runs on the bases the start shipped (setupEnvironment: main, data and heuristic bases).
        assertEquals(4, AntivirusImpl.getInstance().getVirusDbInfo().mRecords);
        // They are dated to the second as the bases folder holds it (the bases' age reads it).
        assertEquals(CacheFolder.getInstance().getStats().getTimestampSeconds() * 1000, Utils.getDatabaseDateMillis());
        // The older monitor settings screen's objects choice (all files) goes to the running monitor.
        AvMonitorParamsActivity screen = Robolectric.buildActivity(AvMonitorParamsActivity.class).setup().get();
        screen.showDialog(1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        // The shipped base's adware test signature, written first: skipped with the riskware check off.
        File adware = new File(storage, "ads.apk");
        Files.write(adware.toPath(), "KMS-ADWARE-TEST-SIGNATURE".getBytes(StandardCharsets.US_ASCII));
        File threat = new File(storage, "dropped.com");
        Files.write(threat.toPath(), EICAR.getBytes(StandardCharsets.US_ASCII));
        Event reported = awaitReport(app, threat, adware);
        assertNotNull(reported);
        assertEquals(threat.getAbsolutePath(), reported.param(0));
        assertEquals("EICAR-Test-File", reported.param(1));
        // The default action (cleanMode 1) logs the file deleted, right after the threat.
        assertNotNull(FolderScanTest.awaitReport(1, threat));
    }

    /**
     * The monitor is unloaded while the screen is off (AvFsMonitor) and loaded again once it is
     * back on: a threat written after the screen went off and on again is reported.
     */
    @Test(timeout = 60000)
    public void aThreatWrittenAfterTheScreenWasOffIsReported() throws Exception {
        Application app = startFullProtection();
        ScreenEventDispatcher.getInstance().onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ScreenEventDispatcher.getInstance().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        // The monitor is loaded again on a thread of its own.
        for (int i = 0; i < 300 && !AvFsMonitor.isLoaded(KMSApplication.avMonitor); i++) {
            Thread.sleep(100);
        }
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        File threat = new File(storage, "later.com");
        Files.write(threat.toPath(), EICAR.getBytes(StandardCharsets.US_ASCII));
        Event reported = awaitReport(app, threat, null);
        assertNotNull(reported);
        assertEquals(threat.getAbsolutePath(), reported.param(0));
    }

    /** In the recommended mode (the default) the start leaves the storage monitor unloaded. */
    @Test(timeout = 60000)
    public void theRecommendedModeLeavesTheStorageMonitorOff() throws Exception {
        startProtection(1);
        assertNotNull(KMSApplication.avMonitor);
        assertFalse(AvFsMonitor.isLoaded(KMSApplication.avMonitor));
    }

    /** The report of the threat file, as the monitor pushes it at the next screen events; null after 30 s. */
    private static Event awaitReport(Application app, File threat, File adware) throws Exception {
        Event reported = null;
        for (int i = 0; i < 60 && reported == null; i++) {
            Thread.sleep(500);
            // The screen broadcast, to the program's receiver (registered once per process: here
            // perhaps on an earlier test's Application).
            ScreenEventDispatcher.getInstance().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            for (Event event : Reports.getFilteredEvents(Reports.FILTER_AV_AND_UPDATER)) {
                if (event.getID() == 3) {
                    if (adware != null) {
                        assertNotEquals(adware.getAbsolutePath(), event.param(0));
                    }
                    // This file's report only: an earlier test's detection, left on the reports' worker, may be logged here first.
                    reported = threat.getAbsolutePath().equals(event.param(0)) ? event : reported;
                }
            }
        }
        return reported;
    }

    /** Full protection (mode 2) started as the program starts it. */
    private static Application startFullProtection() throws Exception {
        return startProtection(2);
    }

    /** Protection in the given mode started as the program starts it. */
    private static Application startProtection(int mode) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.loadLibrary("scan_engine");
        // What onCreate does before protection starts (after the hidden config): the schedulers and
        // the engine's folders; the daemon service answers the bind.
        KMSApplication.scheduler = new Scheduler(app, new ScheduleCallback());
        KMSApplication.alarmScheduler = new AlarmScheduler(app, new AlarmEvents());
        Method setup = KMSApplication.class.getDeclaredMethod("setupEnvironment");
        setup.setAccessible(true);
        setup.invoke(app);
        Intent daemon = new Intent(app, KMSDaemon.class);
        shadowOf(app).setComponentNameAndServiceForBindService(daemon.getComponent(),
                Robolectric.buildService(KMSDaemon.class).create().get().onBind(daemon));
        // The mode as the older antivirus settings screen saves it (recommended is the default).
        AvSettings settings = (AvSettings) ServiceLocator.getInstance().get(5);
        settings.load();
        settings.mode = mode;
        settings.save();
        OptionRegistry.getBaseOptions().setValue(8, false); // the riskware check off: the monitor's flag 2048
        // The SDK as a new process has it (an earlier test may have set it up alone): the start sets up the engine with it.
        ReflectionHelpers.setField(SdkController.getInstance(), "initialized", false);
        ReflectionHelpers.setStaticField(NorsaVia.class, "bInited", false);
        ((KMSApplication) app).startProtection();
        return app;
    }
}
