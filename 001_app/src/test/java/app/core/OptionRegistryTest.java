package app.core;

import static org.junit.Assert.assertSame;

import com.evvania.ScreenApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The option stores are one per id in the process: two threads that first ask for one store at
 * the same moment (the start, a scheduled event, a screen) get the same store, so what one of them
 * sets is what the other and later readers read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class OptionRegistryTest {
    private final Object options = ReflectionHelpers.getStaticField(OptionRegistry.class, "_instance");
    private final Object store = ReflectionHelpers.getStaticField(JsonPreferenceStore.class, "instance");

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(OptionRegistry.class, "_instance", options);
        ReflectionHelpers.setStaticField(JsonPreferenceStore.class, "instance", store);
    }

    @Test(timeout = 60000)
    public void twoThreadsAskingFirstForOneStoreShareIt() throws Exception {
        // A new process: no store has been made yet.
        ReflectionHelpers.setStaticField(OptionRegistry.class, "_instance", null);
        ReflectionHelpers.setStaticField(JsonPreferenceStore.class, "instance", null);
        final Object[] got = new Object[2];
        Thread first = new Thread(() -> got[0] = OptionRegistry.getLogOptions());
        Thread second = new Thread(() -> got[1] = OptionRegistry.getLogOptions());
        synchronized (JsonPreferenceStore.getInstance()) {
            // The first makes the store and reads its values while the second finds none yet.
            first.start();
            waitBlocked(first);
            second.start();
            waitBlocked(second);
        }
        first.join();
        second.join();
        assertSame(got[0], got[1]);
        assertSame(got[0], OptionRegistry.getLogOptions());
    }

    private static void waitBlocked(Thread thread) throws InterruptedException {
        for (int i = 0; i < 600 && thread.getState() != Thread.State.BLOCKED; i++) {
            Thread.sleep(50);
        }
    }
}
