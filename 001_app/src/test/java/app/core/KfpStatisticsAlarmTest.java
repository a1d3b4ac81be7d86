package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.evvania.standin.StatisticsCloudServer;
import com.norsavia.AlarmReceiver;
import com.norsavia.NorsaVia;
import com.norsavia.plugins.impl.KfpStatisticPluginImpl;
import com.norsavia.plugins.impl.PluginManagerImpl;

import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The statistics alarm (AlarmReceiver's statistics action, as the alarm manager wakes it):
 * StatisticsScheduler sends the installed apps to the statistics cloud stand-in only while the SDK
 * has the statistics plugin enabled (the user's consent), and once sent, not again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KfpStatisticsAlarmTest {
    private StatisticsCloudServer cloud;

    @After
    public void tearDown() throws Exception {
        PluginManagerImpl.notifyPluginDisabled(NorsaVia.getPluginManager(), KfpStatisticPluginImpl.class.getName());
        System.clearProperty("kms.cloud.server");
        cloud.close();
    }

    @Test
    public void installedAppsAreSentOnceWithConsent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        cloud = new StatisticsCloudServer();
        System.setProperty("kms.cloud.server", cloud.getAddress());
        SdkController.getInstance().initSdk(app, Files.createTempDirectory("bases").toFile(),
                new StateFileStorage(app, 0), 0, app.getPackageName());
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        shadowOf(app.getPackageManager()).installPackage(installed);
        // As the device grants the manifest's install-time permissions.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        AlarmReceiver receiver = new AlarmReceiver();
        // The plugin manager loads the statistics plugin (disabled until the SDK's plugin event).
        PluginManagerImpl plugins = NorsaVia.getPluginManager();

        receiver.onReceive(app, AlarmReceiver.getIntentAlarmKfpStat(app));
        Thread.sleep(300);
        assertTrue(cloud.getReceived().isEmpty());
        PluginManagerImpl.notifyPluginEnabled(plugins, KfpStatisticPluginImpl.class.getName());
        receiver.onReceive(app, AlarmReceiver.getIntentAlarmKfpStat(app));

        for (int i = 0; i < 300 && !ServiceStateHolder2.getInstance().isFlat(); i++) {
            Thread.sleep(100);
        }
        receiver.onReceive(app, AlarmReceiver.getIntentAlarmKfpStat(app));
        Thread.sleep(300);
        List<String> received = cloud.getReceived();
        assertEquals(1, received.size());
        assertTrue(received.get(0), received.get(0).startsWith("apps ") && received.get(0).contains("com.example.installed"));
    }
}
