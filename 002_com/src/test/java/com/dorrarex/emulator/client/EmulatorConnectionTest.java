package com.dorrarex.emulator.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.LocalSocket;

import com.dorrarex.emulator.Event;
import com.dorrarex.emulator.ThreatInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class EmulatorConnectionTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private EmulatorConnection mConnection;

    /** The emulator's end of the socket: what it wrote, to be read by the client. */
    private static class EmulatorSocket extends LocalSocket {
        private final byte[] mSent;

        EmulatorSocket(String sent) {
            mSent = sent.getBytes(StandardCharsets.UTF_8);
        }

        @Override
        public InputStream getInputStream() {
            return new ByteArrayInputStream(mSent);
        }
    }

    @Before
    public void setUp() throws Exception {
        File dir = folder.getRoot();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "pdme.cfg"))) {
            out.write(new byte[0]);
        }
        mConnection = new EmulatorConnection(dir, RuntimeEnvironment.getApplication(), new Configuration(dir));
        // One launcher per process: a fresh one for this test's application.
        setField(EmulatorLauncher.class, null, "sEmulatorLauncher", null);
        setField(EmulatorConnection.class, mConnection, "mEmulatorLauncher",
                EmulatorLauncher.getInstance(mConnection, dir, new Configuration(dir), "test"));
    }

    private static void setField(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** Each event as Hostd sends it: its lines, then an empty line. */
    private static String sent(Event... events) {
        StringWriter text = new StringWriter();
        PrintWriter writer = new PrintWriter(text);
        for (Event event : events) {
            event.writeInto(writer);
            writer.println();
        }
        writer.flush();
        return text.toString();
    }

    private List<Intent> receive(String sent) throws Exception {
        setField(EmulatorConnection.class, mConnection, "mSocket", new EmulatorSocket(sent));
        mConnection.run();
        ShadowApplication application = Shadow.extract(RuntimeEnvironment.getApplication());
        return application.getBroadcastIntents();
    }

    @Test
    public void eventsBecomeBroadcasts() throws Exception {
        List<Intent> broadcasts = receive(sent(
                new Event.Started("com.example.app"),
                new Event.Detect("com.example.app", new ThreatInfo("HEUR:Test.AndroidOS.Sample.a", 42, false, true)),
                new Event.Finished("com.example.app")));

        assertEquals(3, broadcasts.size());
        assertEquals("com.dorrarex.emulator.ACTION_START", broadcasts.get(0).getAction());
        assertEquals("com.example.app", broadcasts.get(0).getStringExtra("com.dorrarex.emulator.EXTRA_PACKAGE"));

        Intent detect = broadcasts.get(1);
        assertEquals("com.dorrarex.emulator.ACTION_DETECT", detect.getAction());
        assertEquals("com.example.app", detect.getStringExtra("com.dorrarex.emulator.EXTRA_PACKAGE"));
        assertEquals("HEUR:Test.AndroidOS.Sample.a", detect.getStringExtra("com.dorrarex.emulator.EXTRA_VERDICT"));
        assertEquals("42", detect.getStringExtra("com.dorrarex.emulator.EXTRA_RECORDID"));
        assertEquals("false", detect.getStringExtra("com.dorrarex.emulator.EXTRA_ISSILENT"));
        assertEquals("true", detect.getStringExtra("com.dorrarex.emulator.EXTRA_SENDP2P"));

        assertEquals("com.dorrarex.emulator.ACTION_RESULT", broadcasts.get(2).getAction());
    }

    @Test
    public void aPackageIsSentOnceUntilItsResult() throws Exception {
        // The connected emulator's end: Hostd reads one package name a line.
        StringWriter toEmulator = new StringWriter();
        setField(EmulatorConnection.class, mConnection, "mOutput", new PrintWriter(toEmulator));

        mConnection.runApplication("com.example.app");
        mConnection.runApplication("com.example.app");
        assertEquals("com.example.app\n", sentLines(toEmulator));

        receive(sent(new Event.Finished("com.example.app")));
        mConnection.runApplication("com.example.app");
        assertEquals("com.example.app\ncom.example.app\n", sentLines(toEmulator));

        // A trouble frees the app too (its run timed out); one without a package frees every app.
        receive(sent(new Event.Timeout("com.example.app")));
        mConnection.runApplication("com.example.app");
        assertEquals(3, sentLines(toEmulator).split("\n").length);
        receive(sent(new Event.Timeout()));
        mConnection.runApplication("com.example.app");
        assertEquals(4, sentLines(toEmulator).split("\n").length);
    }

    /** What the work thread wrote once it has run every task handed to it so far (it runs them in turn). */
    private String sentLines(StringWriter written) throws Exception {
        Field work = EmulatorConnection.class.getDeclaredField("mWorkThread");
        work.setAccessible(true);
        ((ExecutorService) work.get(mConnection)).submit(() -> { }).get(30, TimeUnit.SECONDS);
        return written.toString().replace(System.lineSeparator(), "\n");
    }

    @Test
    public void timeoutIsATroubleBroadcast() throws Exception {
        List<Intent> broadcasts = receive(sent(new Event.Timeout()));

        assertEquals(1, broadcasts.size());
        assertEquals("com.dorrarex.emulator.ACTION_TROUBLE", broadcasts.get(0).getAction());
        assertEquals(Emulator.Trouble.Timeout.toString(),
                broadcasts.get(0).getStringExtra("com.dorrarex.emulator.EXTRA_TROUBLE"));
        assertNull(broadcasts.get(0).getStringExtra("com.dorrarex.emulator.EXTRA_PACKAGE"));
    }

    @Test
    public void eventsWithoutExtrasAreDropped() throws Exception {
        // A start without a package name is sent as its action line alone.
        List<Intent> broadcasts = receive(sent(new Event.Started(null), new Event.Finished("com.example.app")));

        assertEquals(1, broadcasts.size());
        assertEquals("com.dorrarex.emulator.ACTION_RESULT", broadcasts.get(0).getAction());
    }

    @Test
    public void aValueWithAnEqualsSignEndsTheExtras() throws Exception {
        List<Intent> broadcasts = receive("com.dorrarex.emulator.ACTION_DETECT\n"
                + "com.dorrarex.emulator.EXTRA_PACKAGE=com.example.app\n"
                + "com.dorrarex.emulator.EXTRA_VERDICT=a=b\n"
                + "com.dorrarex.emulator.EXTRA_RECORDID=1\n\n");

        assertEquals(1, broadcasts.size());
        assertEquals("com.example.app", broadcasts.get(0).getStringExtra("com.dorrarex.emulator.EXTRA_PACKAGE"));
        assertNull(broadcasts.get(0).getStringExtra("com.dorrarex.emulator.EXTRA_VERDICT"));
    }
}
