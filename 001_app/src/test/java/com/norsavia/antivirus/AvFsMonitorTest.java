package com.norsavia.antivirus;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Real-time protection: the file-system monitor (libscan_engine stand-in, inotify) over the
 * program's AvFsMonitor. Under Robolectric, as in the app: a JNI library belongs to the first class
 * loader that loads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AvFsMonitorTest {

    private static final String EICAR =
            "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    @Test
    public void threatWrittenToStorageIsReported() throws Exception {
        System.loadLibrary("scan_engine");
        File bases = Files.createTempDirectory("bases").toFile();
        Files.copy(new File("src/main/res/raw/avbases.avc").toPath(), new File(bases, "kms90.avc").toPath());
        BasesStorage.getInstance().setBasesDir(bases);
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();

        AvFsMonitor monitor = new AvFsMonitor(0, 0, Files.createTempDirectory("scan_tmp2").toString(), null,
                RuntimeEnvironment.getApplication());
        List<String> events = new CopyOnWriteArrayList<>();
        monitor.setCallback((path, virus) -> events.add(new File(path).getName() + " " + virus));
        monitor.enableMonitoring();
        monitor.openSession();
        try {
            Files.write(new File(storage, "readme.txt").toPath(), "clean".getBytes(StandardCharsets.US_ASCII));
            Files.write(new File(storage, "dropped.bin").toPath(), EICAR.getBytes(StandardCharsets.US_ASCII));
            for (int i = 0; i < 50 && events.isEmpty(); i++) {
                Thread.sleep(100);
            }
            assertEquals("[dropped.bin EICAR-Test-File]", events.toString());
        } finally {
            monitor.disableMonitoring();
        }
    }
}
