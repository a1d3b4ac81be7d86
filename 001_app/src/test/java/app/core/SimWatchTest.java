package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.norsavia.simwatch.SimWatch;
import com.norsavia.simwatch.SimWatchObserver;
import com.norsavia.simwatch.SimWatchValidator;
import com.norsavia.simwatch.android.SimWatchFactoryImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SIM watch reports another card than the one it saw before, and stays quiet for the same card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SimWatchTest {
    private Context context;
    private TelephonyManager telephony;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        context = app;
        telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
    }

    /** Runs the watch until its first pass is over; returns how many changes it reported. */
    private int watchOnce(String imsi) throws Exception {
        shadowOf(telephony).setSubscriberId(imsi);
        final AtomicInteger changes = new AtomicInteger();
        SimWatch watch = new SimWatchFactoryImpl(new StateFileStorage(context, 4), context).createSimWatch(new SimWatchObserver() {
            @Override
            public void validateSimChange(SimWatchValidator validator) {
                changes.incrementAndGet();
            }
        });
        watch.start();
        // The pass (its report, then the card stored) is over once the watch's thread waits for
        // the next change; a stop before that would cut it short.
        Thread pass = ReflectionHelpers.getField(watch, "watchThread");
        for (int i = 0; i < 600 && pass.getState() != Thread.State.WAITING; i++) {
            Thread.sleep(50);
        }
        watch.stop();
        return changes.get();
    }

    @Test
    public void anotherCardIsReportedTheSameCardNot() throws Exception {
        assertEquals(0, watchOnce("250010000000001"));
        assertEquals(0, watchOnce("250010000000001"));
        assertTrue(watchOnce("250010000000002") > 0);
    }
}
