package com.dorrarex.emulator.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;

/**
 * The emulator itself needs an Android 4.0.3-4.4 device; here its executable is a script that
 * prints how it was started and exits at once, which the app must report as a trouble.
 */
@RunWith(RobolectricTestRunner.class)
public class EmulatorLauncherTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File mDir;

    @Before
    public void setUp() throws Exception {
        // One launcher per process: a fresh one for this test's application.
        Field launcher = EmulatorLauncher.class.getDeclaredField("sEmulatorLauncher");
        launcher.setAccessible(true);
        launcher.set(null, null);

        mDir = folder.getRoot();
        write("pdme.cfg", code("min_sdk_version=15\nmax_sdk_version=" + Build.VERSION.SDK_INT
                + "\nabi=" + Build.CPU_ABI + "\nmax_traffic=1048576\n"));
    }

    private static byte[] code(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= (byte) 0xEF;
        }
        return bytes;
    }

    private File write(String name, byte[] content) throws IOException {
        File file = new File(mDir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }

    private void emulatorExitsWith(int code) throws IOException {
        File executable = write("libpdm.so", ("#!/bin/sh\necho \"$@\"\necho \"$CLASSPATH\"\necho \"$ANDROID_DATA\"\necho \"$STRING_UUID\"\nexit " + code + "\n")
                .getBytes(StandardCharsets.UTF_8));
        assertTrue(executable.setExecutable(true));
    }

    private static List<Intent> troubles(int count) throws InterruptedException {
        ShadowApplication application = Shadow.extract(RuntimeEnvironment.getApplication());
        List<Intent> troubles = new ArrayList<Intent>();
        for (int i = 0; i < 300 && troubles.size() < count; i++) {
            Thread.sleep(100);
            troubles.clear();
            for (Intent intent : new ArrayList<Intent>(application.getBroadcastIntents())) {
                if ("com.dorrarex.emulator.ACTION_TROUBLE".equals(intent.getAction())) {
                    troubles.add(intent);
                }
            }
        }
        return troubles;
    }

    @Test
    public void anEmulatorFailingAtStartIsAFailWithItsDump() throws Exception {
        emulatorExitsWith(77);
        Factory factory = new Factory();
        factory.load(mDir, RuntimeEnvironment.getApplication());

        factory.runApplication("com.example.app");

        List<Intent> troubles = troubles(2);
        assertEquals(2, troubles.size());
        // First the emulator's end, with what it printed ...
        assertEquals("Fail", troubles.get(0).getStringExtra("com.dorrarex.emulator.EXTRA_TROUBLE"));
        String dump = new String(Files.readAllBytes(
                new File(troubles.get(0).getStringExtra("com.dorrarex.emulator.EXTRA_DUMPPATH")).toPath()),
                StandardCharsets.UTF_8);
        assertTrue(dump, dump.contains("com.dorrarex.emulator.Emulator"));
        assertTrue(dump, dump.contains(new File(mDir, "pdm.jar").getAbsolutePath()));
        // The emulator's system runs in its own root under the emulator folder.
        assertTrue(dump, dump.contains(new File(mDir, "root").getAbsolutePath()));
        // It opens its socket under the client's name, which the client connects to.
        Field uuid = EmulatorConnection.class.getDeclaredField("StringUUID");
        uuid.setAccessible(true);
        assertTrue(dump.contains((String) uuid.get(null)));
        // ... then the app that could not be run.
        assertEquals("Fail", troubles.get(1).getStringExtra("com.dorrarex.emulator.EXTRA_TROUBLE"));
        assertEquals("com.example.app", troubles.get(1).getStringExtra("com.dorrarex.emulator.EXTRA_PACKAGE"));
    }

    @Test
    public void anEmulatorThatCannotStartIsACrash() throws Exception {
        // No emulator executable in the folder: the bases update has not installed it.
        Factory factory = new Factory();
        factory.load(mDir, RuntimeEnvironment.getApplication());

        factory.runApplication("com.example.app");

        List<Intent> troubles = troubles(2);
        assertEquals(2, troubles.size());
        assertEquals("Crash", troubles.get(0).getStringExtra("com.dorrarex.emulator.EXTRA_TROUBLE"));
        assertEquals("com.example.app", troubles.get(1).getStringExtra("com.dorrarex.emulator.EXTRA_PACKAGE"));
    }

    @Test
    public void anEmulatorEndingWithoutTheResultFailsTheRun() throws Exception {
        // Exit code 0 with the app still waiting for its result.
        File executable = write("libpdm.so", "#!/bin/sh\nsleep 0.5\nexit 0\n".getBytes(StandardCharsets.UTF_8));
        assertTrue(executable.setExecutable(true));
        Factory factory = new Factory();
        factory.load(mDir, RuntimeEnvironment.getApplication());

        factory.runApplication("com.example.app");

        List<Intent> troubles = troubles(2);
        assertEquals(2, troubles.size());
        assertEquals("Fail", troubles.get(0).getStringExtra("com.dorrarex.emulator.EXTRA_TROUBLE"));
        assertNull(troubles.get(0).getStringExtra("com.dorrarex.emulator.EXTRA_PACKAGE"));
        assertEquals("com.example.app", troubles.get(1).getStringExtra("com.dorrarex.emulator.EXTRA_PACKAGE"));
    }

    @Test
    public void killStopsTheRunningEmulator() throws Exception {
        // As EmulatorManager stops the running emulator before it loads the new one.
        File executable = write("libpdm.so", "#!/bin/sh\ntouch started\nexec sleep 60\n".getBytes(StandardCharsets.UTF_8));
        assertTrue(executable.setExecutable(true));
        Factory factory = new Factory();
        factory.load(mDir, RuntimeEnvironment.getApplication());
        factory.runApplication("com.example.app");
        for (int i = 0; i < 300 && !new File(mDir, "started").exists(); i++) {
            Thread.sleep(100);
        }
        // The script may run before the launcher holds its process, which kill() needs.
        Field launcher = EmulatorLauncher.class.getDeclaredField("sEmulatorLauncher");
        launcher.setAccessible(true);
        Field process = EmulatorLauncher.class.getDeclaredField("mProcess");
        process.setAccessible(true);
        for (int i = 0; i < 300 && process.get(launcher.get(null)) == null; i++) {
            Thread.sleep(100);
        }

        factory.kill();

        List<Intent> troubles = troubles(2);
        assertEquals(2, troubles.size());
        assertEquals("Crash", troubles.get(0).getStringExtra("com.dorrarex.emulator.EXTRA_TROUBLE"));
        assertEquals("com.example.app", troubles.get(1).getStringExtra("com.dorrarex.emulator.EXTRA_PACKAGE"));
    }

    @Test
    public void aReloadedClientsRunEndsWithTheEmulator() throws Exception {
        // As EmulatorManager loads the emulator again after a bases update while one runs: the
        // launcher is one per process, and the new client's run is freed when the emulator dies.
        File executable = write("libpdm.so", "#!/bin/sh\ntouch started\nwhile [ ! -f stop ]; do sleep 0.1; done\nexit 3\n"
                .getBytes(StandardCharsets.UTF_8));
        assertTrue(executable.setExecutable(true));
        Factory first = new Factory();
        first.load(mDir, RuntimeEnvironment.getApplication());
        first.runApplication("com.example.app");
        for (int i = 0; i < 300 && !new File(mDir, "started").exists(); i++) {
            Thread.sleep(100);
        }
        Factory reloaded = new Factory();
        reloaded.load(mDir, RuntimeEnvironment.getApplication());
        Field connection = Factory.class.getDeclaredField("mConnection");
        connection.setAccessible(true);
        Field output = EmulatorConnection.class.getDeclaredField("mOutput");
        output.setAccessible(true);
        // Connected to the running emulator, which reads one package name a line.
        StringWriter toEmulator = new StringWriter();
        output.set(connection.get(reloaded), new PrintWriter(toEmulator));
        reloaded.runApplication("com.example.other");
        for (int i = 0; i < 600 && toEmulator.toString().isEmpty(); i++) {
            Thread.sleep(50);
        }

        assertTrue(new File(mDir, "stop").createNewFile());
        assertEquals("Crash", troubles(2).get(0).getStringExtra("com.dorrarex.emulator.EXTRA_TROUBLE"));
        // The emulator's end frees the reloaded client's run after it sends its trouble (the Crash).
        Field started = EmulatorConnection.class.getDeclaredField("mStartedApplications");
        started.setAccessible(true);
        Map<?, ?> pending = (Map<?, ?>) started.get(connection.get(reloaded));
        for (int i = 0; i < 600 && !pending.isEmpty(); i++) {
            Thread.sleep(50);
        }
        reloaded.runApplication("com.example.other");
        for (int i = 0; i < 600 && toEmulator.toString().split(System.lineSeparator()).length < 2; i++) {
            Thread.sleep(50);
        }
        assertEquals(2, toEmulator.toString().split(System.lineSeparator()).length);
    }
}
