package com.dorrarex.emulator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventTest {

    private static String[] lines(Event event) {
        StringWriter text = new StringWriter();
        PrintWriter writer = new PrintWriter(text);
        event.writeInto(writer);
        writer.flush();
        return text.toString().split(System.lineSeparator());
    }

    @Test
    public void theLinesWithoutAPackageLeaveItOut() {
        assertArrayEquals(new String[] {"com.dorrarex.emulator.ACTION_RESULT"},
                lines(new Event.Finished("")));
        assertArrayEquals(new String[] {
                "com.dorrarex.emulator.ACTION_TROUBLE",
                "com.dorrarex.emulator.EXTRA_TROUBLE=Timeout",
        }, lines(new Event.Timeout()));
    }

    @Test
    public void failedIsAFailWithTheTraceInItsDump() throws Exception {
        String[] lines = lines(new Event.Failed("com.example.app", new IllegalStateException("no launcher")));

        assertEquals("com.dorrarex.emulator.ACTION_TROUBLE", lines[0]);
        assertEquals("com.dorrarex.emulator.EXTRA_PACKAGE=com.example.app", lines[1]);
        assertEquals("com.dorrarex.emulator.EXTRA_TROUBLE=Fail", lines[2]);
        File dump = new File(System.getenv("ANDROID_DATA"), "emulator_trace.txt");
        assertEquals("com.dorrarex.emulator.EXTRA_DUMPPATH=" + dump.getAbsolutePath(), lines[3]);
        assertTrue(new String(Files.readAllBytes(dump.toPath()), "UTF-8")
                .startsWith("java.lang.IllegalStateException: no launcher"));
    }
}
