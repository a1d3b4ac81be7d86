/*
 * Sets up the SDK in a temporary bases folder, stores one 32-byte record through
 * ServiceStateHolder2 and fires the popularity alarm intent at a new AlarmReceiver.
 * PopularityServer's address reaches the code through the kms.cloud.server property, which
 * tearDown clears before closing the server. Both results are polled rather than read once. The
 * test waits up to 100 times 100 ms for the server to receive a line, then up to 50 times 100 ms
 * for the store to empty.
 */
package com.norsavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.evvania.standin.PopularityServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.SdkController;
import app.core.ServiceStateHolder2;
import app.core.Settings4;
import app.core.StateFileStorage;

/**
 * The popularity alarm (AlarmReceiver, as the alarm manager wakes it): the apps the new-app check
 * kept (an APK MD5 and a DEX MD5 each) go to the statistics cloud stand-in in one session, and the
 * store is emptied once the cloud took them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlarmReceiverTest {
    private PopularityServer cloud;

    @After
    public void tearDown() throws Exception {
        System.clearProperty("kms.cloud.server");
        cloud.close();
    }

    @Test
    public void popularityAlarmSendsTheKeptApps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The native library is loaded before the SDK starts.
        System.loadLibrary("statistics");
        cloud = new PopularityServer();
        System.setProperty("kms.cloud.server", cloud.getAddress());
        File basesDir = Files.createTempDirectory("bases").toFile();
        SdkController.getInstance().initSdk(app, basesDir, new StateFileStorage(app, 0), 0, app.getPackageName());
        Settings4 store = ServiceStateHolder2.getInstance();
        // The first 16 bytes are 0x11 and the last 16 are 0x22, so the server's line shows them
        // after "md5" as two 32-digit hex strings.
        byte[] record = new byte[32];
        Arrays.fill(record, 0, 16, (byte) 0x11);
        Arrays.fill(record, 16, 32, (byte) 0x22);
        store.setRateData(record);

        new AlarmReceiver().onReceive(app, AlarmReceiver.getIntentAlarmPopularity(app));

        List<String> received = cloud.getReceived();
        for (int i = 0; i < 100 && received.isEmpty(); i++) {
            Thread.sleep(100);
            received = cloud.getReceived();
        }
        assertEquals(Arrays.asList("md5 11111111111111111111111111111111 22222222222222222222222222222222"), received);
        // The store counts as emptied once getLevelData returns null.
        for (int i = 0; i < 50 && store.getLevelData() != null; i++) {
            Thread.sleep(100);
        }
        assertNull(store.getLevelData());
    }
}
