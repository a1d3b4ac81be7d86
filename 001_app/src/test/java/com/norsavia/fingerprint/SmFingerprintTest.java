package com.norsavia.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A location request of SmFingerprint: the first accurate network fix reaches the receiver (a rough
 * one before it does not); when the only provider asked for is switched off, the receiver gets
 * the network error (-14), and so does a new request while it is off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmFingerprintTest {
    private final List<Object> answers = new ArrayList<>();
    private final LocationReceiver receiver = new LocationReceiver() {
        @Override
        public void onSuccess(Location location) {
            answers.add(location);
        }

        @Override
        public void onError(int error) {
            answers.add(error);
        }
    };

    private LocationManager networkOn() {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        return lm;
    }

    @Test
    public void accurateNetworkFixReachesReceiver() {
        LocationManager lm = networkOn();
        SmFingerprint fingerprint = new SmFingerprint(RuntimeEnvironment.getApplication());
        fingerprint.requestLocation(receiver, LocationProviders.Network);

        Location rough = new Location(LocationManager.NETWORK_PROVIDER);
        rough.setAccuracy(1000f);
        rough.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(rough);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(55.75);
        fix.setLongitude(37.62);
        fix.setAccuracy(100f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, answers.size());
        assertEquals(55.75, ((Location) answers.get(0)).getLatitude(), 0.0001);
    }

    @Test
    public void disabledProviderGivesNetworkError() {
        LocationManager lm = networkOn();
        SmFingerprint fingerprint = new SmFingerprint(RuntimeEnvironment.getApplication());
        fingerprint.requestLocation(receiver, LocationProviders.Network);

        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, answers.size());
        assertSame(-14, answers.get(0));

        fingerprint.requestLocation(receiver, LocationProviders.Network);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(-14, -14), answers);
    }
}
