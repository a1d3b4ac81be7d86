package com.dorrarex.components.ucp;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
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
    private HttpServer portal;

    @BeforeClass
    public static void loadLibrary() {
        System.loadLibrary("eka_serialization");
    }

    @After
    public void tearDown() {
        System.clearProperty("kms.cloud.server");
        if (portal != null) {
            portal.stop(0);
        }
    }

    @Test
    public void signInThroughThePortalStandIn() throws Exception {
        portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        List<String> queries = new ArrayList<>();
        portal.createContext("/ucp/register", exchange -> {
            queries.add(exchange.getRequestURI().getQuery());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        portal.start();
        System.setProperty("kms.cloud.server", "127.0.0.1:" + portal.getAddress().getPort());
        UcpConnectClient client = new UcpConnectClient(1);
        client.addAccountListener(listener);

        client.registerAccount("owner@example.test", "secret");

        assertEquals("[login=owner@example.test&password=secret]", queries.toString());
        assertEquals("[signed in true]", events.toString());
        assertEquals(UcpConnectionStatus.Connected, client.getConnectionStatus());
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
