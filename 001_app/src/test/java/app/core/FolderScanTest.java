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
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.ScreenApp;
import com.evvania.antivirus.gui.AvScanFilesActivity;
import com.evvania.antivirus.gui.AvScanResultActivity;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.ScheduleCallback;
import com.evvania.kmsshared.Scheduler;
import com.evvania.kmsshared.Utils;
import com.evvania.kmsshared.reports.Event;
import com.evvania.kmsshared.reports.Reports;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Folder scan as the main menu's scan dialog opens it: the folder picker's scan button on the
 * storage row opens AvScanFilesActivity with that folder, whose ScanFragment starts the scan through
 * ScanControl; the scan finds the test threat in the folder and ends on the result screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class FolderScanTest {
    static final String EICAR =
            "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    private final Object action = OptionRegistry.getBaseOptions().getValue(2);
    private final Object riskwareCheck = OptionRegistry.getBaseOptions().getValue(8);
    private final Object silently = OptionRegistry.getBaseOptions().getValue(1);

    @After
    public void tearDown() {
        OptionRegistry.getBaseOptions().setValue(2, action);
        OptionRegistry.getBaseOptions().setValue(8, riskwareCheck);
        OptionRegistry.getBaseOptions().setValue(1, silently);
        AppRoot.reset();
        KMSApplication.eventDispatcher = null;
    }

    @Test(timeout = 60000)
    public void scanOfThePickedFolderFindsTheThreatAndShowsTheResult() throws Exception {
        Application app = startAntivirus();
        File storage = Environment.getExternalStorageDirectory();
        new File(storage, "Download").mkdirs();
        File threat = new File(storage, "Download/eicar.com");
        Files.write(threat.toPath(), EICAR.getBytes(StandardCharsets.US_ASCII));
        Files.write(new File(storage, "notes.txt").toPath(), "hello".getBytes(StandardCharsets.US_ASCII));
        OptionRegistry.getBaseOptions().setValue(2, 3); // threats found by a scan are reported
        // The shipped base's adware test signature; with the riskware check off (scan flag 2048)
        // riskware and adware are skipped.
        Files.write(new File(storage, "ads.apk").toPath(), "KMS-ADWARE-TEST-SIGNATURE".getBytes(StandardCharsets.US_ASCII));
        OptionRegistry.getBaseOptions().setValue(8, false);

        // The program is in front: its process is the top one, as the platform lists it.
        ActivityManager.RunningAppProcessInfo self = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), Process.myPid(), new String[] {app.getPackageName()});
        self.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        self.processState = ActivityManager.PROCESS_STATE_TOP;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(self));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FolderSelectFragment.newInstance().show(host.getSupportFragmentManager(), "folders");
        shadowOf(Looper.getMainLooper()).idle();
        FolderSelectFragment picker = (FolderSelectFragment) host.getSupportFragmentManager().findFragmentByTag("folders");
        ListView list = (ListView) picker.getDialog().findViewById(android.R.id.list);
        // Rows at the root: back, "/", then the storage.
        list.getAdapter().getView(2, null, list).findViewById(R.id.scan).performClick();
        Intent scan = shadowOf(host).getNextStartedActivity();
        assertEquals(AvScanFilesActivity.class.getName(), scan.getComponent().getClassName());

        Robolectric.buildActivity(AvScanFilesActivity.class, scan).setup();
        Intent result = null;
        for (int i = 0; i < 600 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && AvScanResultActivity.class.getName().equals(next.getComponent().getClassName())) {
                result = next;
            }
        }
        assertNotNull(result);
        // The scan thread opens the result before it clears its running flag.
        for (int i = 0; i < 600 && ScanControl.isScanRunning(); i++) {
            Thread.sleep(50);
        }
        assertFalse(ScanControl.isScanRunning());
        assertEquals(1, ScanControl.getThreatCount());
        assertTrue(threat.exists()); // reported only, as the option says
        AvScanResultActivity screen = Robolectric.buildActivity(AvScanResultActivity.class, result).setup().get();
        String summary = ((TextView) screen.findViewById(R.id.av_scan_result_summary)).getText().toString();
        assertTrue(summary, summary.contains(screen.getString(R.string.str_av_scan_result_summary, 3, 1, 1, ScanControl.getLastReport())));
        // The detection is in the antivirus reports (as the scan writes it: path, then threat name).
        Event detection = awaitReport(3, threat);
        assertNotNull(detection);
        assertEquals("EICAR-Test-File", detection.param(1));
    }

    @Test(timeout = 60000)
    public void enteringTheStorageListsItsFoldersAndFiles() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        new File(storage, "Download").mkdirs();
        Files.write(new File(storage, "notes.txt").toPath(), "hello".getBytes(StandardCharsets.US_ASCII));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FolderSelectFragment.newInstance().show(host.getSupportFragmentManager(), "folders");
        shadowOf(Looper.getMainLooper()).idle();
        FolderSelectFragment picker = (FolderSelectFragment) host.getSupportFragmentManager().findFragmentByTag("folders");
        ListView list = (ListView) picker.getDialog().findViewById(android.R.id.list);
        list.getAdapter().getView(2, null, list).performClick(); // into the storage
        for (int i = 0; i < 600 && list.getAdapter().getCount() < 3; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Rows in a folder: back, the subfolders, then the files.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Download", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.main_text)).getText().toString());
        assertEquals("notes.txt", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.main_text)).getText().toString());
    }

    @Test(timeout = 60000)
    public void theScanScreenOpenedAgainWhileTheScanRunsShowsItsProgress() throws Exception {
        Application app = startAntivirus();
        File storage = Environment.getExternalStorageDirectory();
        Files.write(new File(storage, "eicar.com").toPath(), EICAR.getBytes(StandardCharsets.US_ASCII));
        Files.write(new File(storage, "eicar2.com").toPath(), EICAR.getBytes(StandardCharsets.US_ASCII));
        OptionRegistry.getBaseOptions().setValue(1, false).setValue(2, 1); // ask at each threat
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FolderSelectFragment.newInstance().show(host.getSupportFragmentManager(), "folders");
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) ((FolderSelectFragment) host.getSupportFragmentManager().findFragmentByTag("folders"))
                .getDialog().findViewById(android.R.id.list);
        list.getAdapter().getView(2, null, list).findViewById(R.id.scan).performClick();
        Intent scan = shadowOf(host).getNextStartedActivity();
        ActivityController<AvScanFilesActivity> first = Robolectric.buildActivity(AvScanFilesActivity.class, scan).setup();

        ThreatAlertActivity alert = awaitAlert(app);
        ListView actions = alert.getListView();
        actions.getAdapter().getView(1, null, actions).performClick(); // skip; the scan goes on to the second threat
        alert = awaitAlert(app);
        // The user leaves the scan screen (Home, then Back) and opens it again from the picker.
        first.pause().stop().destroy();
        ProgressBar progress = (ProgressBar) Robolectric.buildActivity(AvScanFilesActivity.class, scan).setup().get()
                .findViewById(R.id.av_scan_files_progress);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(progress.getProgress() > 0); // one of the folder's files is done

        actions = alert.getListView();
        actions.getAdapter().getView(1, null, actions).performClick();
        for (int i = 0; i < 600 && ScanControl.isScanRunning(); i++) {
            Thread.sleep(50);
        }
        assertFalse(ScanControl.isScanRunning());
    }

    /** The threat alert the scan opens and waits at. */
    private static ThreatAlertActivity awaitAlert(Application app) throws Exception {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && ThreatAlertActivity.class.getName().equals(next.getComponent().getClassName())) {
                // An alert for an earlier test's threat, whose file is gone, closes at once.
                ThreatAlertActivity alert = Robolectric.buildActivity(ThreatAlertActivity.class, next).setup().get();
                if (!alert.isFinishing()) {
                    return alert;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError();
    }

    /** The antivirus reports' row of that id for the file (written on their worker), or null if none comes in thirty seconds. */
    static Event awaitReport(int id, File file) throws Exception {
        for (int i = 0; i < 600; i++) {
            for (Event event : Reports.getFilteredEvents(Reports.FILTER_AV_AND_UPDATER)) {
                if (event.getID() == id && file.getAbsolutePath().equals(event.param(0))) {
                    return event;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** The antivirus engine on the shipped bases, with what the program's start sets up for it. */
    public static Application startAntivirus() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.loadLibrary("scan_engine");
        Utils.initAntivirus(app, "1");
        ScreenApp.setRoot("settings", new SimpleEventBus());
        ScreenApp.setRoot("initialized", true);
        KMSApplication.eventDispatcher = new Scheduler(app, new ScheduleCallback()); // as the start sets it
        return app;
    }
}
