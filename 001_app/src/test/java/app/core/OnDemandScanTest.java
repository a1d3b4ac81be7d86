package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.evvania.KisTheme;
import com.evvania.R;
import com.evvania.ScreenApp;
import com.evvania.antivirus.AntivirusScanType;
import com.evvania.antivirus.gui.AvScanResultActivity;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.ScheduleCallback;
import com.evvania.kmsshared.Scheduler;
import com.evvania.kmsshared.Utils;
import com.norsavia.antivirus.SuspiciousThreatType;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContextWrapper;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The main menu's quick scan: on a device never scanned the scan button's request goes through the
 * main screen's handler to the antivirus, which starts the scan on ScanControl/ScanController; the
 * running scan makes the button its cancel, which stops it, and the result screen opens for the
 * cancelled scan. A scan that ends while the program is away keeps its result for the main screen,
 * which opens it once when it is back, also in a new process, with the threats it left unhandled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class OnDemandScanTest {
    private final Object detectAction = OptionRegistry.getBaseOptions().getValue(2);
    private final Object lastScan = OptionRegistry.getBaseOptions().getValue(17);
    // What one process holds in memory; a test standing for a new process puts them back after.
    private final Object controller = ReflectionHelpers.getStaticField(ScanControl.class, "controller");
    private final Object options = ReflectionHelpers.getStaticField(OptionRegistry.class, "_instance");
    private final Object store = ReflectionHelpers.getStaticField(JsonPreferenceStore.class, "instance");

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(ScanControl.class, "controller", controller);
        ReflectionHelpers.setStaticField(OptionRegistry.class, "_instance", options);
        ReflectionHelpers.setStaticField(JsonPreferenceStore.class, "instance", store);
        OptionRegistry.getBaseOptions().setValue(2, detectAction);
        OptionRegistry.getBaseOptions().setValue(17, lastScan);
        AppRoot.getIssueManager().clear();
        AppRoot.reset();
        KMSApplication.eventDispatcher = null;
    }

    @Test(timeout = 60000)
    public void quickScanFromTheMenuRunsUntilCancelledAndShowsTheResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.loadLibrary("scan_engine");
        Utils.initAntivirus(app, "1");
        KMSApplication.eventDispatcher = new Scheduler(app, new ScheduleCallback()); // as the start sets it
        // As AppRoot.init joins them: the scan's events reach the antivirus, which tells the menu.
        SimpleEventBus bus = new SimpleEventBus();
        ScreenApp.setRoot("settings", bus);
        ScreenApp.setRoot("initialized", true);
        ReflectionHelpers.setStaticField(ScanControl.class, "controller", new ScanController());
        ScanControl.setListener(new ScanEventForwarder(bus));
        AppRoot.getAntivirusController().subscribe(bus);
        // Never scanned: the last-scan issue asks for a quick scan, which the scan button starts.
        OptionRegistry.getBaseOptions().setValue(17, 0L);
        AppRoot.getIssueManager().clear();
        // The program is in front: its process is the top one, as the platform lists it.
        ActivityManager.RunningAppProcessInfo self = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), Process.myPid(), new String[] {app.getPackageName()});
        self.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        self.processState = ActivityManager.PROCESS_STATE_TOP;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(self));
        // The quick scan walks this machine's "/" until the cancel: a file it meets there holding a
        // test signature (this project's own sources do) is only reported, neither moved to the
        // quarantine nor held at an alert that the cancel does not end.
        OptionRegistry.getBaseOptions().setValue(2, 3);
        HostActivity host = UpdateBasesMenuButtonTest.openMainMenu(bus);
        UpdateBasesMenuButtonTest.findText(host.getWindow().getDecorView(), host.getString(R.string.kis_menu_scan)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ScanControl.isScanRunning());
        assertEquals(AntivirusScanType.Quick.getScanFlag(), ScanControl.getScanType());
        // A full scan asked for meanwhile (as SettingsPanelHandler asks) is refused; the quick one goes on.
        assertFalse(AppRoot.getAntivirusController().startFullScan(true));
        assertEquals(AntivirusScanType.Quick.getScanFlag(), ScanControl.getScanType());
        // The running scan turns the button into its cancel.
        View cancel = null;
        for (int i = 0; i < 600 && cancel == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            cancel = UpdateBasesMenuButtonTest.findText(host.getWindow().getDecorView(), host.getString(R.string.kis_menu_scan_cancel));
            Thread.sleep(cancel == null ? 50 : 0);
        }
        cancel.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 600 && ScanControl.isScanRunning(); i++) {
            Thread.sleep(50);
        }
        assertFalse(ScanControl.isScanRunning());
        Intent result = null;
        for (int i = 0; i < 600 && result == null; i++) {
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

    @Test(timeout = 60000)
    public void aScanEndedWhileTheProgramIsAwayShowsItsResultOnceTheMainScreenIsBack() throws Exception {
        Application app = FolderScanTest.startAntivirus();
        ScreenApp.setRoot("theme", new KisTheme(0, 0, 0));
        // A process of its own: its options are read from and written to this application's file.
        ReflectionHelpers.setStaticField(OptionRegistry.class, "_instance", null);
        ReflectionHelpers.setStaticField(JsonPreferenceStore.class, "instance", null);
        // No process of the program is in front while the scan runs. Threats are only reported, so
        // the scan leaves its threat unhandled.
        OptionRegistry.getBaseOptions().setValue(2, 3);
        File folder = Files.createTempDirectory("scan").toFile();
        Files.write(new File(folder, "a.txt").toPath(), new byte[] {'a'});
        Files.write(new File(folder, "eicar.com").toPath(), FolderScanTest.EICAR.getBytes(StandardCharsets.US_ASCII));
        Thread scan = ScanControl.startScanFull(KMSApplication.getAntivirus().createScanner(), 1,
                folder.getAbsolutePath(), false, false, true, null);
        scan.join(20000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(resultScreen(shadowOf(app)));
        // The finished folder scan is reported to analytics as one.
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GATracker")) {
            reported |= item.msg.equals("event Antivirus/ScanFinished/Folder/1");
        }
        assertTrue(reported);

        // Android ends the process meanwhile: the next one reads the options from their file.
        ReflectionHelpers.setStaticField(ScanControl.class, "controller", new ScanController());
        ReflectionHelpers.setStaticField(OptionRegistry.class, "_instance", null);
        ReflectionHelpers.setStaticField(JsonPreferenceStore.class, "instance", null);

        // The main screen comes back (KisMainActivity.onResume hands it to its controller).
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        MainActivityController controller = new MainActivityController(host, 0);
        controller.onResume();
        Intent shown = resultScreen(shadowOf(host));
        assertNotNull(shown);
        AvScanResultActivity screen = Robolectric.buildActivity(AvScanResultActivity.class, shown).setup().get();
        String summary = ((TextView) screen.findViewById(R.id.av_scan_result_summary)).getText().toString();
        // The objects and threats, and the threats left unhandled, as the ended scan stored them.
        String expected = screen.getString(R.string.str_av_scan_result_summary, 2, 1, 1, "");
        assertTrue(summary, summary.startsWith(expected.substring(0, expected.lastIndexOf('\n'))));
        controller.onPause();
        controller.onResume();
        assertNull(resultScreen(shadowOf(host)));
    }

    /**
     * An app scan (mode 8) goes on past an app whose package file is gone mid-scan (it is uninstalled
     * meanwhile) and finds the next app's threat, as ScanController takes the scanner's error per app.
     */
    @Test(timeout = 60000)
    public void anAppWhoseFileIsGoneDoesNotEndTheAppScan() throws Exception {
        Application app = FolderScanTest.startAntivirus();
        OptionRegistry.getBaseOptions().setValue(2, 3); // threats are only reported
        File folder = Files.createTempDirectory("apps").toFile();
        File apk = new File(folder, "bad.apk");
        Files.write(apk.toPath(), FolderScanTest.EICAR.getBytes(StandardCharsets.US_ASCII));
        String[] names = {"a.gone.app", "b.bad.app"};
        String[] files = {new File(folder, "gone.apk").getAbsolutePath(), apk.getAbsolutePath()};
        for (int i = 0; i < names.length; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = names[i];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = names[i];
            info.applicationInfo.sourceDir = files[i];
            info.applicationInfo.uid = 10100 + i;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        try {
            Thread scan = ScanControl.startScanFull(KMSApplication.getAntivirus().createScanner(), 8, folder.getAbsolutePath(), false, true, true, null);
            scan.join(20000);
            assertEquals(1, ScanControl.getThreatCount());
        } finally {
            for (String name : names) {
                shadowOf(app.getPackageManager()).deletePackage(name);
            }
        }
    }

    /** The apps a scan found suspicious are scanned again the newest install first. */
    @Test
    public void suspiciousAppsAreTakenTheNewestInstallFirst() {
        Application app = RuntimeEnvironment.getApplication();
        String[] names = {"a.old.app", "b.new.app"};
        for (int i = 0; i < names.length; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = names[i];
            info.firstInstallTime = 1000L * (i + 1);
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        try {
            assertEquals(Arrays.asList("b.new.app", "a.old.app"),
                    ScanController.sortByInstallTime(new HashSet<String>(Arrays.asList(names))));
        } finally {
            for (String name : names) {
                shadowOf(app.getPackageManager()).deletePackage(name);
            }
        }
    }

    /** An app a scan found suspicious is the one the watcher started at the scan's end scans again. */
    @Test(timeout = 60000)
    public void anAppFoundSuspiciousIsScannedAgainByTheWatcher() throws Exception {
        Application app = FolderScanTest.startAntivirus();
        File apk = File.createTempFile("suspicious", ".apk");
        PackageInfo info = new PackageInfo();
        info.packageName = "c.suspicious.app";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        info.applicationInfo.uid = 10102;
        shadowOf(app.getPackageManager()).installPackage(info);
        NumericSettings base = OptionRegistry.getBaseOptions();
        long lastRescan = base.getOption15();
        int rescans = base.getOption16();
        Object scanned = ReflectionHelpers.getStaticField(ScanHistory.class, "scannedPackages");
        try {
            ScanController scans = new ScanController();
            scans.startScan(KMSApplication.getAntivirus().createScanner(), 8, apk.getParent(), false, true, true, null).join(20000);
            // The scanner's suspicious callback for the app, then the watcher (startWatcher's task).
            scans.onScanEvent(new ThreatRecord2("suspicious", info.packageName, apk.getAbsolutePath(), true, info.packageName, false, false), SuspiciousThreatType.SendSms);
            new InstalledAppScanTask(scans).run();
            assertTrue(ScanHistory.wasScanned(info.packageName));
        } finally {
            ReflectionHelpers.setStaticField(ScanHistory.class, "scannedPackages", scanned);
            base.setOption15(lastRescan);
            base.setOption16(rescans);
            base.saveAll();
            shadowOf(app.getPackageManager()).deletePackage(info.packageName);
        }
    }

    /** The result screen among the activities started so far, or null. */
    private static Intent resultScreen(ShadowContextWrapper starter) {
        for (Intent next = starter.getNextStartedActivity(); next != null; next = starter.getNextStartedActivity()) {
            if (AvScanResultActivity.class.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }
}
