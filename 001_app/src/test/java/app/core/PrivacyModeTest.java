/*
 * Checks that hiding and showing private data through CallSmsBlocker stores the hidden mode in the
 * shared pulse options. request queues a change and waits for the listener's state callback. The
 * test then reads the mode back through a second blocker and through OptionRegistry, while
 * keepMode and restoreMode put the stored mode back as it was before the test.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import com.evvania.ScreenApp;

/**
 * Hiding the private data (behind the licence check that PrivacyProtectionControllerImpl makes)
 * sets the mode the privacy screens read, so the next switch asks to show them again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class PrivacyModeTest {

    /**
     * Registers a fresh listener, queues the request with null for the other two arguments, and
     * waits up to 10 seconds for onStateChanged; the one-element array carries the reported state
     * out of the anonymous class.
     */
    private static boolean request(CallSmsBlocker blocker, boolean hide) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        final boolean[] state = new boolean[1];
        // Each call adds one more listener to the same blocker; older listeners still run on later
        // changes, but their latches are already at zero, so their countDown has no effect.
        blocker.addListener(new PrivacyStatusListener() {
            @Override
            public void onStateChanged(boolean hidden) {
                state[0] = hidden;
                done.countDown();
            }

            @Override
            public void onContactsSyncStarted() {
            }

            @Override
            public void onContactsApplied() {
            }

            @Override
            public void onDataSaved() {
            }
        });
        blocker.enqueueRequest(hide, null, null);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return state[0];
    }

    /**
     * The mode that keepMode read before the test, written back by restoreMode.
     */
    private boolean hidden;

    /** The options are static: the hidden mode is put back as it was. */
    @Before
    public void keepMode() {
        hidden = OptionRegistry.getPulseOptions().isHidden();
    }

    @After
    public void restoreMode() {
        PulseOptions options = OptionRegistry.getPulseOptions();
        options.setHidden(hidden);
        options.saveAll();
    }

    @Test
    public void hidingSetsTheModeTheScreensRead() throws Exception {
        CallSmsBlocker blocker = new CallSmsBlocker(RuntimeEnvironment.getApplication());

        assertTrue(request(blocker, true));
        // A second blocker sees the hidden mode too, so the state lives in the shared options and
        // not in one instance.
        assertTrue(new CallSmsBlocker(RuntimeEnvironment.getApplication()).isHidden());
        // Showing the data again reports false and clears the stored mode; the last step checks
        // that hiding works a second time.
        assertEquals(false, request(blocker, false));
        assertEquals(false, OptionRegistry.getPulseOptions().isHidden());
        assertTrue(request(blocker, true));
        assertTrue(OptionRegistry.getPulseOptions().isHidden());
    }
}
