package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.evvania.ScreenApp;
import com.evvania.kmsshared.Utils;
import com.evvania.ksn.locator.ServiceLocator;
import com.evvania.standin.StatisticsCloudServer;
import com.norsavia.AppInstallationReceiver;
import com.norsavia.NorsaVia;
import com.norsavia.plugins.impl.KfpStatisticPluginImpl;
import com.norsavia.plugins.impl.PluginManagerImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The scan of a newly installed app (AppInstallationReceiver -> AppInstallScanner) hands the app's
 * statistics to the statistics plugin, which sends them to the cloud stand-in ("kms.cloud.server")
 * only while the SDK has the plugin enabled (the user's consent, as the SDK's plugin events set it).
 * The app popularity record of the same scan needs a licence flag that nothing grants: not sent.
 * The cloud locator (ServiceLocator) is made here: nothing in the program's start makes it yet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class ScanStatisticsTest {
    private StatisticsCloudServer cloud;

    @After
    public void tearDown() throws Exception {
        PluginManagerImpl.notifyPluginDisabled(NorsaVia.getPluginManager(), KfpStatisticPluginImpl.class.getName());
        System.clearProperty("kms.cloud.server");
        cloud.close();
        // The cloud locator is one per process; later tests stand for a new process.
        Field locator = ServiceLocator.class.getDeclaredField("sInstance");
        locator.setAccessible(true);
        locator.set(null, null);
    }

    private void install(Context app, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        // The system's broadcast to the receiver the manifest declares.
        new AppInstallationReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
    }

    @Test
    public void aScannedAppIsReportedWithConsent() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        cloud = new StatisticsCloudServer();
        System.setProperty("kms.cloud.server", cloud.getAddress());
        System.loadLibrary("scan_engine");
        System.loadLibrary("ksn_client");
        Utils.initAntivirus(app, "1");
        // The cloud locator, as the program's start (which can't run here) would make it, over the
        // SDK's state (an earlier test may have dropped it as a new process has none).
        ServiceStateHolder2.init(new StateFileStorage(app, 0));
        ServiceLocator.initialize(app, app.getFilesDir().getAbsolutePath(), "t", "1", 0, "127.0.0.1", 0, true, 1);
        PluginManagerImpl plugins = NorsaVia.getPluginManager();
        String plugin = KfpStatisticPluginImpl.class.getName();

        // Before the SDK enables the plugin (no consent), a new app's statistics stay on the phone.
        install(app, "com.example.unconsented");
        // Its scan runs on the scanner's one thread: let it end (and decide) before the consent comes.
        ((ExecutorService) ReflectionHelpers.getField(AppInstallScanner.getInstance(), "executor")).submit(() -> { }).get(30, TimeUnit.SECONDS);
        Thread.sleep(300);
        assertTrue(cloud.getReceived().isEmpty());
        PluginManagerImpl.notifyPluginEnabled(plugins, plugin);
        install(app, "com.example.consented");
        List<String> received = cloud.getReceived();
        for (int i = 0; i < 300 && received.isEmpty(); i++) {
            Thread.sleep(100);
            received = cloud.getReceived();
        }
        assertEquals(1, received.size());
        assertTrue(received.get(0), received.get(0).startsWith("apps ") && received.get(0).contains("com.example.consented"));
    }
}
