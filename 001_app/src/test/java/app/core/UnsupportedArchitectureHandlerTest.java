/*
 * Replaces Build.SUPPORTED_ABIS with a one-entry list, asks
 * UnsupportedArchitectureHandler.performShutdown whether the start stops, and restores the list
 * after each test.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Build;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The start's processor check: on MIPS the start is to stop (the message follows); others (ARM) go on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UnsupportedArchitectureHandlerTest {
    /**
     * Captured when the test instance is built, before any test changes the field.
     */
    private final String[] abis = Build.SUPPORTED_ABIS;

    @After
    public void restore() {
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", abis);
    }

    private static boolean stops(String abi) {
        // The list is swapped before the handler is constructed, so the handler sees the chosen
        // ABI whether it reads the list then or in performShutdown.
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[] {abi});
        return new UnsupportedArchitectureHandler(RuntimeEnvironment.getApplication()).performShutdown(RuntimeEnvironment.getApplication());
    }

    @Test
    public void onlyUnsupportedProcessorsStop() {
        assertEquals(true, stops("mips"));
        assertEquals(false, stops("arm64-v8a"));
    }
}
