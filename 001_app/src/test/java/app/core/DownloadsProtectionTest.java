package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.ScreenApp;
import com.evvania.antivirus.MonitorMode;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;
import com.evvania.kmsshared.settings.AvSettings;
import com.evvania.kmsshared.settings.ServiceLocator;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * Real-time protection in the recommended mode, as the antivirus component starts: the Downloads
 * folder is watched, a downloaded file with the test threat is scanned and the threat alert
 * opens; its quarantine action moves the file to the quarantine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class DownloadsProtectionTest {
    private static final String EICAR =
            "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    private final int storedMode = OptionRegistry.getStorageOptions().getOffset();
    private final int cleanMode = ((AvSettings) ServiceLocator.getInstance().get(5)).cleanMode;

    @After
    public void tearDown() {
        // The stored monitor mode, and the controller (one per process) reads it again.
        OptionRegistry.getStorageOptions().setOffset(storedMode);
        // The monitor's action, which one test saves (the settings object is one per process).
        AvSettings settings = (AvSettings) ServiceLocator.getInstance().get(5);
        settings.cleanMode = cleanMode;
        settings.save();
        ReflectionHelpers.setField(AppRoot.getAntivirus(), "monitorMode", null);
        AppRoot.getAntivirus().applyMonitorMode(MonitorMode.Disabled);
        AppRoot.getAntivirus().stop();
        AppRoot.reset();
    }

    @Test(timeout = 60000)
    public void aDownloadedThreatOpensTheAlertAndIsQuarantined() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.loadLibrary("scan_engine");
        Utils.initAntivirus(app, "1");
        ScreenApp.setRoot("settings", new SimpleEventBus());
        ScreenApp.setRoot("initialized", true);
        // Protection is up, as when the program runs.
        Field started = KMSApplication.class.getDeclaredField("started");
        started.setAccessible(true);
        started.set(app, Boolean.TRUE);
        File downloads = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        long quarantined = KMSApplication.getAntivirus().getQuarantineObjectsCount();

        // AppRoot starts its components once the program is up: the antivirus in its stored
        // monitor mode, recommended by default.
        AppRoot.getAntivirus().start5();
        assertEquals(MonitorMode.Recommended, AppRoot.getAntivirusController().getMonitorMode());
        File threat = new File(downloads, "game.com");
        Files.write(threat.toPath(), EICAR.getBytes(StandardCharsets.US_ASCII));
        // Robolectric's FileObserver reports creations and changes only, not the close after
        // writing that the watcher asks for: the test hands it that event as Android would.
        Field monitors = DownloadsWatcher.class.getDeclaredField("_monitors");
        monitors.setAccessible(true);
        for (Object monitor : ((Map<?, ?>) monitors.get(AppRoot.getAntivirusController().getMonitorHandle())).values()) {
            ((FileObserver) monitor).onEvent(FileObserver.CLOSE_WRITE, threat.getName());
        }

        Intent alert = null;
        for (int i = 0; i < 600 && alert == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            alert = shadowOf(app).getNextStartedActivity();
            if (alert == null) {
                Thread.sleep(50);
            }
        }
        assertNotNull(alert);
        assertEquals(ThreatAlertActivity.class.getName(), alert.getComponent().getClassName());
        ThreatAlertActivity activity = Robolectric.buildActivity(ThreatAlertActivity.class, alert).setup().get();
        assertTrue(((TextView) activity.findViewById(R.id.virus_info_subtitle)).getText().toString().contains("EICAR"));
        assertNotNull(FolderScanTest.awaitReport(3, threat)); // the detection is in the antivirus reports
        ListView actions = activity.getListView();
        // The actions: quarantine, skip, delete.
        actions.getAdapter().getView(0, null, actions).performClick();

        for (int i = 0; i < 600 && threat.exists(); i++) {
            Thread.sleep(50);
        }
        assertFalse(threat.exists());
        assertEquals(quarantined + 1, KMSApplication.getAntivirus().getQuarantineObjectsCount());

        // Protection turned off (the monitor mode dialog's choice) stops the Downloads watcher;
        // turned back to recommended, it watches again.
        AppRoot.getAntivirusController().setMonitorMode(MonitorMode.Disabled);
        assertTrue(AppRoot.getAntivirusController().getMonitorHandle() == null);
        AppRoot.getAntivirusController().setMonitorMode(MonitorMode.Recommended);
        assertNotNull(AppRoot.getAntivirusController().getMonitorHandle());
    }

    /**
     * Protection turned off (the monitor mode dialog's and the portal's choice) stays off when the
     * antivirus component starts again: the new-app monitor is not started.
     */
    @Test
    public void protectionTurnedOffStaysOffAtTheNextStart() throws Exception {
        System.loadLibrary("scan_engine");
        Utils.initAntivirus(RuntimeEnvironment.getApplication(), "1");
        ScreenApp.setRoot("settings", new SimpleEventBus());
        ScreenApp.setRoot("initialized", true);
        AppRoot.getAntivirusController().setMonitorMode(MonitorMode.Disabled);

        AppRoot.getAntivirus().start5();
        Field enabled = AntivirusServiceImpl.class.getDeclaredField("monitorEnabled");
        enabled.setAccessible(true);
        assertFalse((Boolean) enabled.get(AppRoot.getAntivirus()));
    }

    /**
     * Protection turned off stays off when the file monitor's action is saved afterwards (the
     * monitor screens' AvSettings, read while protection was on).
     */
    @Test
    public void protectionTurnedOffStaysOffWhenTheMonitorActionIsSaved() throws Exception {
        ScreenApp.setRoot("settings", new SimpleEventBus());
        ScreenApp.setRoot("initialized", true);
        // Protection on, as the controller reads it again.
        OptionRegistry.getStorageOptions().setOffset(MonitorMode.Recommended.getId());
        ReflectionHelpers.setField(AppRoot.getAntivirus(), "monitorMode", null);
        AvSettings settings = (AvSettings) ServiceLocator.getInstance().get(5);
        settings.load();
        AppRoot.getAntivirusController().setMonitorMode(MonitorMode.Disabled);

        synchronized (AvSettings.class) {
            settings.cleanMode = 2;
            settings.save();
        }
        assertEquals(0, Utils.getProtectionMode());
    }
}
