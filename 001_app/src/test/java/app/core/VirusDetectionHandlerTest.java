package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.additional.gui.AdditionalSettingsActivity;
import com.evvania.antivirus.KmsAppInstallationMonitor;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;
import com.evvania.kmsshared.settings.AppSettings;
import com.evvania.kmsshared.settings.ServiceLocator;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import com.evvania.ScreenApp;

/**
 * New-app protection as the antivirus service turns it on (KmsAppInstallationMonitor with the
 * detection handler): an app installed with the test threat in its APK is scanned on the package
 * broadcast, and the handler opens the threat alert, which names the threat; its delete asks the
 * system to uninstall that app (its details screen, where the user confirms), and once the app is
 * gone the uninstall block tells the alert, which closes; a device administrator is deactivated
 * first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class VirusDetectionHandlerTest {
    private static final String EICAR =
            "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";
    private static final String BAD = "com.example.bad";
    private final AppSettings appSettings = (AppSettings) ServiceLocator.getInstance().get(6);
    private final boolean sound = appSettings.soundEnabled;
    /** The threat notice as the alert opened: its 3 s timer takes it down again, on a slow machine before the test reads it. */
    private static Notification threatNotice;

    @After
    public void tearDown() {
        appSettings.soundEnabled = sound;
        appSettings.save();
        AppRoot.getAntivirusController().setSettings(null);
        KMSApplication.getAntivirus().setAppUninstallingHandler(null);
        AppRoot.reset();
    }

    @Test(timeout = 60000)
    public void installedAppWithTheTestThreatOpensTheAlertAndIsUninstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ThreatAlertActivity activity = alertForNewApp(app);
        assertTrue(alertSoundPlayed());
        // The threat notice names the threat and the file it was found in.
        String notice = String.valueOf(threatNotice.tickerText);
        assertTrue(notice, notice.contains("EICAR") && notice.contains(".apk"));

        // The actions of an app threat: help, skip, delete.
        ListView actions = activity.getListView();
        actions.getAdapter().getView(2, null, actions).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertUninstallRequestedAndAlertClosesWhenGone(app, activity);
    }

    /** A threat that is an active device administrator is first deactivated, then uninstalled. */
    @Test(timeout = 60000)
    public void aDeviceAdminThreatIsDeactivatedThenUninstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName admin = new ComponentName(BAD, BAD + ".Admin");
        DevicePolicyManager policy = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(policy).setActiveAdmin(admin);
        ThreatAlertActivity activity = alertForNewApp(app);

        ListView actions = activity.getListView();
        actions.getAdapter().getView(2, null, actions).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent deactivate = shadowOf(activity).getNextStartedActivity();
        assertNotNull(deactivate);
        assertEquals(LookupActivity.class.getName(), deactivate.getComponent().getClassName());
        assertTrue(deactivate.getExtras().toString().contains(BAD));

        policy.removeActiveAdmin(admin);
        assertUninstallRequestedAndAlertClosesWhenGone(app, activity);
    }

    /** With the additional settings' sound switched off, the alert comes without its sound. */
    @Test(timeout = 60000)
    public void theSoundSwitchedOffInTheAdditionalSettingsSilencesTheAlert() throws Exception {
        AdditionalSettingsActivity additional = Robolectric.buildActivity(AdditionalSettingsActivity.class).setup().get();
        shadowOf(additional.getListView()).populateItems();
        additional.getListView().getChildAt(2).performClick();
        alertForNewApp(RuntimeEnvironment.getApplication());
        assertFalse(alertSoundPlayed());
    }

    private static boolean alertSoundPlayed() throws Exception {
        Field pool = Utils.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        return shadowOf((SoundPool) pool.get(null)).wasResourcePlayed(R.raw.infected);
    }

    /** The new app holding the test threat is installed: its alert, as the detection handler opens it. */
    private static ThreatAlertActivity alertForNewApp(Application app) throws Exception {
        System.loadLibrary("scan_engine");
        // The handler's class keeps the application context of its loading (AppRoot's static start
        // builds one through AntivirusServiceImpl). Robolectric keeps classes across the tests of
        // a run, so an earlier test using AppRoot leaves its own Application there: the handler
        // gets this test's one, as in the program, where the Application is one per process.
        Field handlerContext = VirusDetectionHandler.class.getDeclaredField("appContext");
        handlerContext.setAccessible(true);
        handlerContext.set(null, app);
        Utils.initAntivirus(app, "1");
        // The same for the antivirus, set up once per run with the Application of its first test.
        ((AntivirusImpl) KMSApplication.getAntivirus()).appContext = app;
        ScreenApp.setRoot("settings", new SimpleEventBus());
        ScreenApp.setRoot("initialized", true);
        // The uninstall block, as AppRoot.init hands it on.
        UninstallBlockController uninstallBlock = new UninstallBlockController(app);
        AppRoot.getAntivirusController().setSettings(uninstallBlock);
        KMSApplication.getAntivirus().setAppUninstallingHandler(uninstallBlock);
        new KmsAppInstallationMonitor(app).enable(new VirusDetectionHandler(), null);
        // The alert sound plays at most once in 500 ms: an earlier test's alert must not hold this one back.
        Field soundPlaying = Utils.class.getDeclaredField("soundPlaying");
        soundPlaying.setAccessible(true);
        ((AtomicBoolean) soundPlaying.get(null)).set(false);
        // So is the threat notice, at most one in 3 s: an earlier test's is taken down (with this one:
        // the notices are one per run) when its 3 s end, which clears the flag; that is waited for.
        Field noticePending = Utils.class.getDeclaredField("scanNotifyPending");
        noticePending.setAccessible(true);
        for (int i = 0; i < 600 && ((AtomicBoolean) noticePending.get(null)).get(); i++) {
            Thread.sleep(50);
        }

        File apk = Files.createTempFile("bad", ".apk").toFile();
        Files.write(apk.toPath(), EICAR.getBytes(StandardCharsets.US_ASCII));
        PackageInfo bad = new PackageInfo();
        bad.packageName = BAD;
        bad.applicationInfo = new ApplicationInfo();
        bad.applicationInfo.packageName = bad.packageName;
        bad.applicationInfo.sourceDir = apk.getAbsolutePath();
        bad.applicationInfo.publicSourceDir = apk.getAbsolutePath();
        shadowOf(app.getPackageManager()).installPackage(bad);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + bad.packageName)));

        Intent alert = null;
        for (int i = 0; i < 300 && alert == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            alert = shadowOf(app).getNextStartedActivity();
            if (alert == null) {
                Thread.sleep(100);
            }
        }
        assertNotNull(alert);
        threatNotice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
        assertEquals(ThreatAlertActivity.class.getName(), alert.getComponent().getClassName());
        ThreatAlertActivity activity = Robolectric.buildActivity(ThreatAlertActivity.class, alert).setup().get();
        assertTrue(((TextView) activity.findViewById(R.id.virus_info_subtitle)).getText().toString().contains("EICAR"));
        return activity;
    }

    /** The app's details screen is asked for (where the user uninstalls it); once it is gone the alert closes. */
    private static void assertUninstallRequestedAndAlertClosesWhenGone(Application app, ThreatAlertActivity activity)
            throws InterruptedException {
        Intent uninstall = null;
        for (int i = 0; i < 300 && uninstall == null; i++) {
            uninstall = shadowOf(app).getNextStartedActivity();
            if (uninstall == null) {
                Thread.sleep(100);
            }
        }
        assertNotNull(uninstall);
        assertEquals(BAD, uninstall.getData().getSchemeSpecificPart());

        shadowOf(app.getPackageManager()).deletePackage(BAD);
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
    }

    /** The uninstall block's notice: its cancel ends the block; the alert closes and the app stays. */
    @Test(timeout = 60000)
    public void cancelOnTheBlockNoticeEndsTheBlock() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ThreatAlertActivity activity = alertForNewApp(app);
        ListView actions = activity.getListView();
        actions.getAdapter().getView(2, null, actions).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        View notice = null;
        for (View view : windows.getViews()) {
            notice = view.findViewById(R.id.cancelUninstall) != null ? view : notice;
        }
        assertNotNull(notice);
        // Drawn over the other apps: Android adds a system alert window only for an app that asks
        // for the overlay permission.
        assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, ((WindowManager.LayoutParams) notice.getLayoutParams()).type);
        assertTrue(Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).contains(Manifest.permission.SYSTEM_ALERT_WINDOW));

        // Laid out as its window lays it out (full width, its own height at most the screen's): the
        // notice's text has its room, and its cancel shows a word.
        notice.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        assertTrue(notice.findViewById(R.id.info).getMeasuredHeight() > 0);
        assertEquals(app.getString(android.R.string.cancel),
                ((TextView) notice.findViewById(R.id.cancelUninstall)).getText().toString());
        notice.findViewById(R.id.cancelUninstall).performClick();
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertFalse(windows.getViews().contains(notice));
        assertNotNull(app.getPackageManager().getPackageInfo(BAD, 0));
    }
}
