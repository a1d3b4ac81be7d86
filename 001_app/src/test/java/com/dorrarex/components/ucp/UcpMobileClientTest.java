package com.dorrarex.components.ucp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The portal's mobile client over the libeka_serialization stand-in: the stand-in portal takes no
 * purchase and has no activation codes to offer. Under Robolectric, as in the app: a JNI library
 * belongs to the first class loader that loads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UcpMobileClientTest {

    @BeforeClass
    public static void loadLibrary() {
        System.loadLibrary("eka_serialization");
    }

    @Test
    public void purchaseIsRefusedAndNoActivationCodesAreOffered() throws Exception {
        UcpMobileClient client = new UcpMobileClient(1);
        List<Integer> errors = new ArrayList<>();
        List<String[]> codes = new CopyOnWriteArrayList<>();
        client.setProgressListener(errors::add);
        client.requestUrls(codes::add);

        client.onMessage("{\"orderId\":\"1\"}", "c2lnbmF0dXJl");
        client.requestAvailableActivationCodes();
        client.close();
        // The portal answers on its own thread (30 s at most, for a slow machine).
        for (int i = 0; i < 300 && codes.isEmpty(); i++) {
            Thread.sleep(100);
        }

        assertEquals(1, errors.size());
        assertEquals(1, codes.size());
        assertArrayEquals(new String[0], codes.get(0));
    }
}
