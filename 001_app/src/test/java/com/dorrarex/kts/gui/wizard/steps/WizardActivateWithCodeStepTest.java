package com.dorrarex.kts.gui.wizard.steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.evvania.R;
import com.evvania.ScreenApp;
import com.evvania.standin.LicenseServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.core.HostActivity;
import app.core.InternetConnectionDialog;

/**
 * Activation by code on the wizard's activation step: a well-formed code goes to the licence
 * server (the stand-in the setting "kms.license.server" names), which refuses it, and the step's
 * host shows the refusal; without a network no request goes out and the host shows the
 * connection dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class WizardActivateWithCodeStepTest {
    private LicenseServer server;

    @Before
    public void setUp() throws Exception {
        server = new LicenseServer();
        System.setProperty("kms.license.server", server.getAddress());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("kms.license.server");
        server.close();
    }

    @Test
    public void theLicenceServerRefusesAWellFormedCode() throws Exception {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        Fragment fragment = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "step").commit();
        host.getSupportFragmentManager().executePendingTransactions();
        View view = new WizardActivateWithCodeStep(host.getLayoutInflater(), fragment).createView(0);

        // Typed in lower case with spaces: the code field hands it on in its dashed form.
        ((EditText) view.findViewById(R.id.enter_code_edit)).setText("abcde fghij klmno pqrst");
        view.findViewById(R.id.enter_code_activate).performClick();

        // 30 s at most, for a slow machine.
        for (int i = 0; i < 600 && host.getSupportFragmentManager()
                .findFragmentByTag(InternetConnectionDialog.TAG) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("POST /activate code=ABCDE-FGHIJ-KLMNO-PQRST", server.getReceived().get(0));
        assertNotNull(host.getSupportFragmentManager().findFragmentByTag(InternetConnectionDialog.TAG));
    }

    @Test
    public void withoutANetworkNoRequestGoesOutAndTheConnectionDialogShows() throws Exception {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        Fragment fragment = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "step").commit();
        host.getSupportFragmentManager().executePendingTransactions();
        View view = new WizardActivateWithCodeStep(host.getLayoutInflater(), fragment).createView(0);
        ConnectivityManager connectivity = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        ((EditText) view.findViewById(R.id.enter_code_edit)).setText("ABCDE-FGHIJ-KLMNO-PQRST");
        view.findViewById(R.id.enter_code_activate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);

        assertTrue(server.getReceived().isEmpty());
        assertNotNull(host.getSupportFragmentManager().findFragmentByTag(InternetConnectionDialog.TAG));
    }
}
