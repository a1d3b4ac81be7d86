package com.dorrarex.kashell.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import com.dorrarex.kashell.productstate.ProductStateRemoteService;
import com.evvania.BinderClient;
import com.evvania.ScreenApp;
import com.evvania.standin.LicenseServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.core.AppRoot;

/**
 * A client binds the licence service as another app would and asks for the licence status; a
 * licence key it hands over in a file goes to the licence server, which refuses it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class LicenseRemoteServiceTest {

    @After
    public void tearDown() {
        AppRoot.reset();
    }

    private static Parcel call(IBinder service, int code) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(service.getInterfaceDescriptor());
        service.transact(code, data, reply, 0);
        data.recycle();
        reply.readException();
        return reply;
    }

    @Test
    public void aKeyFileGoesToTheLicenceServerWhichRefusesItAndTheStatusStays() throws Exception {
        IBinder service = Robolectric.buildService(LicenseRemoteService.class).create().get()
                .onBind(new Intent());
        File key = File.createTempFile("licence", ".txt");
        Files.write(key.toPath(), "AAAAA-BBBBB-CCCCC-DDDDD\n".getBytes(StandardCharsets.US_ASCII));
        LicenseServer server = new LicenseServer();
        System.setProperty("kms.license.server", server.getAddress());
        try {
            BinderClient.call(service, 2, key.getAbsolutePath()); // setLicenseKey
            for (int i = 0; i < 600 && server.getReceived().isEmpty(); i++) { // 30 s at most, for a slow machine
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
        } finally {
            System.clearProperty("kms.license.server");
            server.close();
        }
        assertTrue(server.getReceived().get(0).contains("AAAAA-BBBBB-CCCCC-DDDDD"));
        // Still no licence: the licence controller takes the trial source, whose state (days
        // left) has no end.
        assertEquals(Integer.MAX_VALUE, call(service, 1).readInt()); // getLicenseStatus
    }

    /**
     * The product state service answers the licence source's state: with the licence server
     * refusing, no licence was activated, so the product is not active.
     */
    @Test
    public void theProductStateServiceAnswersInactiveWithoutALicence() throws Exception {
        ScreenApp.setRoot("initialized", true); // as the program's start (AppRoot.init) does
        IBinder service = Robolectric.buildService(ProductStateRemoteService.class).create().get()
                .onBind(new Intent());
        assertEquals(0, call(service, 1).readInt()); // isActive
    }
}
