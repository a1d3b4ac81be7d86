package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.norsavia.antivirus.BasesStorage;
import com.norsavia.antivirus.ScanEngineTest;
import com.norsavia.antivirus.ThreatInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Real-time protection as AntivirusImpl sets it up: a MountWatcher on the engine's file monitor
 * service (ScanBackend), its threats going through ThreatReportListener. A threat written to the
 * storage is reported with its path and threat name; while the storage is excluded
 * (addExclusionToMonitor) it is not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MountWatcherTest {
    private static final String EICAR =
            "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    private final BlockingQueue<ThreatInfo> reported = new LinkedBlockingQueue<>();
    private MountWatcher watcher;
    private File storage;

    @Before
    public void startMonitor() throws Exception {
        ScanEngineTest.loadBases();
        Application app = RuntimeEnvironment.getApplication();
        File basesDir = BasesStorage.getInstance().getBasesDir();
        SdkController.getInstance().initSdk(app, basesDir, new StateFileStorage(app, 0), 0, app.getPackageName());

        ThreatReportListener listener = new ThreatReportListener();
        listener.setThreatCallback(new ThreatCallback() {
            @Override
            public boolean onThreat(ThreatInfo threat) {
                reported.add(threat);
                return true;
            }
        });
        watcher = new MountWatcher(0, 2, basesDir.getAbsolutePath(),
                app.getApplicationInfo().dataDir, app, new LibraryPaths(app), listener);
        watcher.register();
        assertTrue(watcher.awaitActive());
        storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
    }

    @After
    public void stopMonitor() {
        watcher.unregister();
    }

    private File drop(String name) throws Exception {
        File file = new File(storage, name);
        Files.write(file.toPath(), EICAR.getBytes(StandardCharsets.US_ASCII));
        return file;
    }

    @Test(timeout = 30000)
    public void excludedFolderIsNotReportedUntilTheExclusionIsRemoved() throws Exception {
        watcher.addWatchPath(storage.getAbsolutePath());
        assertTrue(watcher.getWatchedPaths().contains(storage.getAbsolutePath()));
        drop("excluded.com");
        assertEquals(null, reported.poll(3, TimeUnit.SECONDS));

        watcher.removePath(storage.getAbsolutePath());
        assertFalse(watcher.getWatchedPaths().contains(storage.getAbsolutePath()));
        File again = drop("again.com");
        ThreatInfo threat = reported.poll(10, TimeUnit.SECONDS);
        if (threat != null && threat.getFileFullPath().endsWith("excluded.com")) {
            // A slow machine's monitor came to the excluded file only once the exclusion was gone.
            threat = reported.poll(10, TimeUnit.SECONDS);
        }
        assertEquals(again.getAbsolutePath(), threat.getFileFullPath());
        assertEquals("EICAR-Test-File", threat.getVirusName());
    }
}
