package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.norsavia.antivirus.BasesStorage;
import com.norsavia.antivirus.ThreatInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Real-time protection as AntivirusImpl sets it up: a MountWatcher on the engine's file monitor
 * service (ScanBackend), its threats going through ThreatReportListener; a threat written to the
 * storage is reported with its path and threat name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MountWatcherTest {
    private static final String EICAR =
            "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    @Test(timeout = 30000)
    public void threatWrittenToStorageIsReported() throws Exception {
        System.loadLibrary("scan_engine");
        Application app = RuntimeEnvironment.getApplication();
        File basesDir = Files.createTempDirectory("bases").toFile();
        Files.copy(new File("src/main/res/raw/avbases.avc").toPath(), new File(basesDir, "kms90.avc").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        assertTrue(BasesStorage.getInstance().setBasesDir(basesDir));
        SdkController.getInstance().initSdk(app, basesDir, null, 0, app.getPackageName());

        final ThreatInfo[] found = new ThreatInfo[1];
        final CountDownLatch reported = new CountDownLatch(1);
        ThreatReportListener listener = new ThreatReportListener();
        listener.setThreatCallback(new ThreatCallback() {
            @Override
            public boolean onThreat(ThreatInfo threat) {
                found[0] = threat;
                reported.countDown();
                return true;
            }
        });
        MountWatcher watcher = new MountWatcher(0, 2, basesDir.getAbsolutePath(),
                app.getApplicationInfo().dataDir, app, new LibraryPaths(app), listener);
        watcher.register();
        assertTrue(watcher.awaitActive());
        try {
            File storage = Environment.getExternalStorageDirectory();
            storage.mkdirs();
            File dropped = new File(storage, "dropped.com");
            Files.write(dropped.toPath(), EICAR.getBytes(StandardCharsets.US_ASCII));
            assertTrue(reported.await(10, TimeUnit.SECONDS));
            assertEquals(dropped.getAbsolutePath(), found[0].getFileFullPath());
            assertEquals("EICAR-Test-File", found[0].getVirusName());
        } finally {
            watcher.unregister();
        }
    }
}
