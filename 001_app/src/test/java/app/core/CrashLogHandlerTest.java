package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;
import com.evvania.ScreenApp;

/**
 * A crash of the remote service (the handler its onBind installs): the crash flag of the extra
 * options is saved before the crash goes on to the handler that was there before.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class CrashLogHandlerTest {

    /** The options are static: the crash flag is cleared again. */
    @After
    public void clearFlag() {
        DescriptorTable options = OptionRegistry.getExtraOptions();
        options.setEnabled(false);
        options.save();
    }

    @Test
    public void theCrashIsRecordedThenHandedOn() {
        AtomicReference<Throwable> handedOn = new AtomicReference<>();
        AtomicReference<Object> flagWhenHandedOn = new AtomicReference<>();
        Thread.UncaughtExceptionHandler previous = (thread, e) -> {
            handedOn.set(e);
            flagWhenHandedOn.set(new DescriptorTable().getValue(0));
        };
        RuntimeException crash = new RuntimeException("boom");

        new CrashLogHandler(previous).uncaughtException(Thread.currentThread(), crash);

        assertSame(crash, handedOn.get());
        // Read back from storage by a new store, as the next start of the service would.
        assertEquals(Boolean.TRUE, flagWhenHandedOn.get());
    }
}
