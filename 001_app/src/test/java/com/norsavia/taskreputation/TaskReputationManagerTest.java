/*
 * Tests TaskReputationManager's overlap callbacks using Robolectric shadows of the package
 * manager, usage stats and app ops services. Before each test the singleton is reset and this app
 * is granted usage stats access. overlappedBy installs a package, records its installer if one is
 * given, registers a listener for a new activity, adds a MOVE_TO_FOREGROUND event for that package
 * one second back and then takes focus from the activity's window. The two tests differ only in
 * the installer: none, or the Play Store package.
 */
package com.norsavia.taskreputation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowUsageStatsManager;

/**
 * An activity watched through TaskReputationManager: when another app's window takes its focus,
 * the listener learns the app and its reputation; a side-loaded (Untrusted) app's overlap finishes
 * the activity, a store-installed (Trusted) one's does not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskReputationManagerTest {
    /**
     * Each callback adds "package verdict", so toString shows every call in order.
     */
    private final List<String> overlaps = new ArrayList<>();
    private Application app;

    @Before
    public void grantUsageAccess() throws Exception {
        // TaskReputationManager is one per process; each test here stands for a new process.
        java.lang.reflect.Field instance = TaskReputationManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so null is passed as the object as well as the value.
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Grants this app's uid the OPSTR_GET_USAGE_STATS operation in the shadow app ops service.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
    }

    private Activity overlappedBy(String packageName, String installer) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        if (installer != null) {
            // With a null installer none is recorded, the side-loaded case; com.android.vending
            // stands for a store install.
            app.getPackageManager().setInstallerPackageName(packageName, installer);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registration must report success, else no callback could be expected.
        assertTrue(TaskReputationManager.getInstance(app).addOverlapActivityListener(activity,
                new OverlapActivityListener() {
                    @Override
                    public void onOverlapActivity(Activity a, String pkg, Verdict verdict) {
                        overlaps.add(pkg + " " + verdict);
                    }
                }));
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // The event is dated one second before now, so it lies just before the focus change below.
        shadowOf(usm).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(packageName)
                .setTimeStamp(System.currentTimeMillis() - 1000).setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        // Calling the window callback directly simulates the activity losing focus, without
        // another activity being started.
        activity.getWindow().getCallback().onWindowFocusChanged(false);
        return activity;
    }

    @Test
    public void sideLoadedOverlayFinishesActivity() {
        Activity activity = overlappedBy("com.example.overlay", null);

        assertEquals("[com.example.overlay Untrusted]", overlaps.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storeAppOverlapKeepsActivity() {
        Activity activity = overlappedBy("com.example.chat", "com.android.vending");

        assertEquals("[com.example.chat Trusted]", overlaps.toString());
        assertFalse(activity.isFinishing());
    }
}
