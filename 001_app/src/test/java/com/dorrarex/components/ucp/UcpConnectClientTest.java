package com.dorrarex.components.ucp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evvania.standin.PortalServer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.core.AccountEventListener;

/**
 * Portal sign-in over the libeka_serialization stand-in, which asks the portal stand-in that the
 * setting "kms.cloud.server" points at. Under Robolectric, as in the app: a JNI library belongs to
 * the first class loader that loads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UcpConnectClientTest {

    private final List<String> events = new ArrayList<>();
    private final AccountEventListener listener = new AccountEventListener() {
        public void onResult(boolean success, Date date) { events.add("signed in " + success); }
        public void onError(int errorCode) { events.add("creation failed " + errorCode); }
        public void onProgress2(int errorCode) { events.add("sign-in failed " + errorCode); }
    };
    private PortalServer portal;

    @BeforeClass
    public static void loadLibrary() {
        System.loadLibrary("eka_serialization");
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("kms.cloud.server");
        if (portal != null) {
            portal.close();
        }
    }

    @Test
    public void signInAndAccountCreationThroughThePortalStandIn() throws Exception {
        portal = new PortalServer();
        portal.addAccount("owner@example.test", "secret");
        System.setProperty("kms.cloud.server", portal.getAddress());
        UcpConnectClient client = new UcpConnectClient(1);
        client.addAccountListener(listener);

        client.registerAccount("owner@example.test", "wrong");
        assertEquals(UcpConnectionStatus.Unregistered, client.getConnectionStatus());
        client.registerAccount("owner@example.test", "secret");
        assertEquals(UcpConnectionStatus.Connected, client.getConnectionStatus());
        client.createNewAccount("new@example.test", "pass word", true);

        assertEquals("[sign-in failed 403, signed in true, signed in true]", events.toString());
        assertTrue(portal.hasAccount("new@example.test"));
    }

    @Test
    public void withoutAPortalSignInAndCreationFail() {
        UcpConnectClient client = new UcpConnectClient(1);
        client.addAccountListener(listener);

        client.registerAccount("owner@example.test", "secret");
        client.createNewAccount("owner@example.test", "secret", true);

        assertEquals("[sign-in failed -1, creation failed -1]", events.toString());
        assertEquals(UcpConnectionStatus.Unregistered, client.getConnectionStatus());
    }
}
