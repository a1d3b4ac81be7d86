package com.dorrarex.emulator;

import static org.junit.Assert.assertArrayEquals;

import java.io.PrintWriter;
import java.io.StringWriter;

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
    public void detectWritesTheThreatAfterTheCommonLines() {
        assertArrayEquals(new String[] {
                "com.dorrarex.emulator.ACTION_DETECT",
                "com.dorrarex.emulator.EXTRA_PACKAGE=com.example.app",
                "com.dorrarex.emulator.EXTRA_VERDICT=HEUR:Test.AndroidOS.Sample.a",
                "com.dorrarex.emulator.EXTRA_RECORDID=7",
                "com.dorrarex.emulator.EXTRA_ISSILENT=true",
                "com.dorrarex.emulator.EXTRA_SENDP2P=false",
        }, lines(new Event.Detect("com.example.app", new ThreatInfo("HEUR:Test.AndroidOS.Sample.a", 7, true))));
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
}
