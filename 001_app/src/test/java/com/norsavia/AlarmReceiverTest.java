package com.norsavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.evvania.ScreenApp;
import com.evvania.kmsshared.Utils;
import com.evvania.standin.PopularityServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.util.ReflectionHelpers;

import app.core.AntivirusImpl;
import app.core.SdkController;
import app.core.ServiceStateHolder2;
import app.core.Settings4;
import app.core.StateFileStorage;

/**
 * The popularity alarm (AlarmReceiver, as the alarm manager wakes it): the apps the new-app check
 * kept (an APK MD5 and a DEX MD5 each) go to the statistics cloud stand-in in one session, and the
 * store is emptied once the cloud took them. The UDS clean-up alarm runs the clean-up once a day.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlarmReceiverTest {
    private PopularityServer cloud;

    @After
    public void tearDown() throws Exception {
        System.clearProperty("kms.cloud.server");
        if (cloud != null) {
            cloud.close();
        }
    }

    @Test
    public void popularityAlarmSendsTheKeptApps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.loadLibrary("statistics");
        cloud = new PopularityServer();
        System.setProperty("kms.cloud.server", cloud.getAddress());
        File basesDir = Files.createTempDirectory("bases").toFile();
        SdkController.getInstance().initSdk(app, basesDir, new StateFileStorage(app, 0), 0, app.getPackageName());
        Settings4 store = ServiceStateHolder2.getInstance();
        byte[] record = new byte[32];
        Arrays.fill(record, 0, 16, (byte) 0x11);
        Arrays.fill(record, 16, 32, (byte) 0x22);
        store.setRateData(record);

        new AlarmReceiver().onReceive(app, AlarmReceiver.getIntentAlarmPopularity(app));

        List<String> received = cloud.getReceived();
        for (int i = 0; i < 300 && received.isEmpty(); i++) {
            Thread.sleep(100);
            received = cloud.getReceived();
        }
        assertEquals(Arrays.asList("md5 11111111111111111111111111111111 22222222222222222222222222222222"), received);
        for (int i = 0; i < 300 && store.getLevelData() != null; i++) {
            Thread.sleep(100);
        }
        assertNull(store.getLevelData());
    }

    /**
     * The UDS clean-up alarm (AlarmReceiver's clean-up action, which ConnectivityScheduler arms): a
     * clean-up 23 hours ago is not repeated; the alarm is set for the hour left of its day.
     */
    @Test
    public void cleanUpAlarmWaitsForTheDayAfterTheLastCleanUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkController.getInstance().initSdk(app, Files.createTempDirectory("bases").toFile(), new StateFileStorage(app, 0),
                0, app.getPackageName());
        // The antivirus is up, as at the program's start.
        Field initialized = AntivirusImpl.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        Object antivirus = AntivirusImpl.getInstance();
        boolean was = initialized.getBoolean(antivirus);
        initialized.setBoolean(antivirus, true);
        long installed = ServiceStateHolder2.getInstance().getSize();
        try {
            long now = System.currentTimeMillis();
            // Past the first hour's grace: the install time ConnectivityScheduler reads (getSize), whose
            // setter is setLevelValue (a test run before may have left another time).
            ServiceStateHolder2.getInstance().setLevelValue(now - TimeUnit.DAYS.toMillis(2));
            // ScheduleTask stamps the clean-up's time so.
            ServiceStateHolder2.getInstance().setTimestamp(now - TimeUnit.HOURS.toMillis(23));

            new AlarmReceiver().onReceive(app, AlarmReceiver.getIntentAlarmUdsCleanUp(app));
            long after = System.currentTimeMillis();

            // The clean-up's own alarm (the SDK's state, one per JVM, may have others set).
            ShadowAlarmManager.ScheduledAlarm alarm = null;
            for (ShadowAlarmManager.ScheduledAlarm scheduled
                    : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
                if (shadowOf(scheduled.operation).getSavedIntent().filterEquals(AlarmReceiver.getIntentAlarmUdsCleanUp(app))) {
                    alarm = scheduled;
                }
            }
            assertNotNull(alarm);
            // The receiver reads the clock itself: the hour left counts from a moment between now and after.
            assertTrue(alarm.triggerAtTime >= now + TimeUnit.HOURS.toMillis(1));
            assertTrue(alarm.triggerAtTime <= after + TimeUnit.HOURS.toMillis(1) + 10000);
        } finally {
            ServiceStateHolder2.getInstance().setLevelValue(installed);
            initialized.setBoolean(antivirus, was);
        }
    }

    /**
     * The clean-up alarm fired offline, as Android delivers it to the manifest's receiver (with a
     * context that may not register receivers): the overdue clean-up waits for the network and runs
     * once it is back.
     */
    @Test
    @Config(application = ScreenApp.class)
    public void anOverdueCleanUpOfflineRunsWhenTheNetworkIsBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings4 state = ServiceStateHolder2.getInstance();
        long installed = state.getSize();
        long now = System.currentTimeMillis();
        state.setLevelValue(now - TimeUnit.DAYS.toMillis(2));
        state.setTimestamp(now - TimeUnit.HOURS.toMillis(1));
        System.loadLibrary("scan_engine");
        Utils.initAntivirus(app, "1");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(connectivity);
        NetworkInfo connected = connectivity.getActiveNetworkInfo();
        try {
            state.setTimestamp(now - TimeUnit.HOURS.toMillis(25));
            network.setActiveNetworkInfo(null);
            Context receiverContext = ReflectionHelpers.callConstructor(
                    Class.forName("android.app.ReceiverRestrictedContext").asSubclass(ContextWrapper.class),
                    ReflectionHelpers.ClassParameter.from(Context.class, app));

            new AlarmReceiver().onReceive(receiverContext, AlarmReceiver.getIntentAlarmUdsCleanUp(app));
            network.setActiveNetworkInfo(connected);
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(Looper.getMainLooper()).idle();

            for (int i = 0; i < 300 && state.getBalance() < now; i++) {
                Thread.sleep(100);
            }
            assertTrue(state.getBalance() >= now);
        } finally {
            network.setActiveNetworkInfo(connected);
            state.setLevelValue(installed);
        }
    }
}
