package com.dorrarex.components.ucp;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.evvania.standin.PortalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.core.AccountEventListener;
import app.core.UcpStatusListener;

/**
 * Portal sign-in through the program's portal client (UcpConnectClient over the
 * libeka_serialization stand-in), against the portal stand-in the setting "kms.cloud.server"
 * points at: the portal's refusals (a right password connects in WizardWebRegistrationStepTest,
 * through the wizard's step as the program joins it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UcpPortalSignInTest {
    private final List<String> events = new ArrayList<>();
    private PortalServer portal;
    private UcpConnectClient client;

    @BeforeClass
    public static void loadLibrary() {
        System.loadLibrary("eka_serialization");
    }

    @Before
    public void setUp() throws Exception {
        portal = new PortalServer();
        portal.addAccount("user@example.org", "secret");
        client = new UcpConnectClient(1);
        client.addAccountListener(new AccountEventListener() {
            @Override
            public void onResult(boolean success, Date date) {
                events.add("result " + success);
            }

            @Override
            public void onError(int errorCode) {
                events.add("creation failed " + errorCode);
            }

            @Override
            public void onProgress2(int errorCode) {
                events.add("sign-in failed " + errorCode);
            }
        });
        client.addConnectionListener(new UcpStatusListener() {
            @Override
            public void onStatusChanged(UcpConnectionStatus status) {
                events.add("status " + status);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("kms.cloud.server");
        client.close();
        portal.close();
    }

    @Test
    public void aWrongPasswordIsRefusedAndLeavesTheClientUnregistered() {
        System.setProperty("kms.cloud.server", portal.getAddress());

        client.registerAccount("user@example.org", "wrong");

        assertEquals(UcpConnectionStatus.Unregistered, client.getConnectionStatus());
        assertEquals("[sign-in failed -1563557885]", events.toString());
    }

    @Test
    public void creatingATakenAccountFailsWithThePortalsAnswer() {
        System.setProperty("kms.cloud.server", portal.getAddress());

        client.createNewAccount("user@example.org", "other", false);

        assertEquals("[creation failed -1563557881]", events.toString());
    }
}
