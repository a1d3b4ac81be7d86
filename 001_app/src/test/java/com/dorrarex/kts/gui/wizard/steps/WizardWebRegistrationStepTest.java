package com.dorrarex.kts.gui.wizard.steps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.dorrarex.components.ucp.UcpConnectionStatus;
import com.evvania.R;
import com.evvania.ScreenApp;
import com.evvania.issues.UcpSkippedIssue;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.ScheduleCallback;
import com.evvania.kmsshared.Scheduler;
import com.evvania.kmsshared.Utils;
import com.evvania.ksn.locator.ServiceLocator;
import com.evvania.standin.PortalServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import app.core.AppRoot;
import app.core.ContainerActivity;
import app.core.OptionRegistry;
import app.core.ServiceStateHolder2;
import app.core.SimpleEventBus;
import app.core.StateFileStorage;
import app.core.UcpMobileController;
import app.core.UcpWizardActivity;
import app.core.WizardStepFragment;

/**
 * The portal wizard's account step (step 7, as UcpWizardActivity shows it for sign-in): the e-mail
 * and password go through UcpWebRegistrationHelper and ConnectToUcpTask to the portal client, which
 * signs in at the portal stand-in ("kms.cloud.server"); the wizard moves on when the task reports
 * success, and the settings hold the linked account; a refusal (a wrong password, a new account
 * for a registered mail) or a portal out of reach leaves the step with the portal's answer or the
 * general error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class WizardWebRegistrationStepTest {
    private PortalServer portal;
    private final Object login = OptionRegistry.getNetOptions().getValue(12);
    private final Object status = OptionRegistry.getSyncOptions().getValue(2);
    private final Scheduler scheduler = KMSApplication.scheduler;
    private final Scheduler tracker = KMSApplication.sTracker;
    private boolean portalDown;
    private int mode = 1; // the step's sign-in; 0 creates an account

    @BeforeClass
    public static void loadLibrary() {
        System.loadLibrary("eka_serialization");
        System.loadLibrary("scan_engine");
        System.loadLibrary("ksn_client");
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("kms.cloud.server");
        portal.close();
        // The cloud locator is one per process; later tests stand for a new process.
        Field locator = ServiceLocator.class.getDeclaredField("sInstance");
        locator.setAccessible(true);
        locator.set(null, null);
        // So is the portal session, which the sign-in made on this test's application.
        Field session = UcpMobileController.class.getDeclaredField("instance");
        session.setAccessible(true);
        session.set(null, null);
        ScreenApp.setRoot("initialized", false);
        OptionRegistry.getNetOptions().setValue(12, login);
        OptionRegistry.getSyncOptions().setValue(2, status);
        KMSApplication.scheduler = scheduler;
        KMSApplication.sTracker = tracker;
        AppRoot.reset();
    }

    @Test
    public void signingInOnThePortalStepConnectsTheAccountAndMovesOn() throws Exception {
        assertTrue(signIn("secret"));
        // The settings hold the linked account: its login and the portal connection.
        String login = OptionRegistry.getNetOptions().getValue(12);
        assertEquals("user@example.org", login);
        assertEquals(UcpConnectionStatus.Connected, OptionRegistry.getSyncOptions().getConnectionStatus());
    }

    /** The issue list's "portal sign-in skipped" entry goes once the device signs in on the portal. */
    @Test
    public void signingInDropsTheSkippedPortalEntryFromTheIssueList() throws Exception {
        boolean skipped = OptionRegistry.getSyncOptions().isNotified();
        try {
            OptionRegistry.getSyncOptions().setNotified(true); // the first-run wizard's portal step skipped
            ScreenApp.setRoot("settings", new SimpleEventBus());
            ScreenApp.setRoot("initialized", true);
            AppRoot.getIssueManager().clear(); // built from the state, as at the start
            assertNotNull(AppRoot.getIssueManager().findIssue(UcpSkippedIssue.KEY));

            assertTrue(signIn("secret"));

            assertNull(AppRoot.getIssueManager().findIssue(UcpSkippedIssue.KEY));
        } finally {
            OptionRegistry.getSyncOptions().setNotified(skipped);
            OptionRegistry.getSyncOptions().saveAll();
            AppRoot.getIssueManager().clear();
        }
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheStepShowsThePortalsAnswer() throws Exception {
        assertFalse(signIn("wrong"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_wizard_ucp_registration_bad_credentials_error),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void creatingAnAccountForARegisteredMailShowsThePortalsAnswer() throws Exception {
        mode = 0;
        assertFalse(signIn("other"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_wizard_ucp_registration_mail_exists_error),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withThePortalOutOfReachTheStepShowsTheGeneralError() throws Exception {
        portalDown = true;
        assertFalse(signIn("secret"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_wizard_ucp_registration_general_error),
                ShadowToast.getTextOfLatestToast());
        assertEquals(login, OptionRegistry.getNetOptions().getValue(12));
    }

    /** A turn while the sign-in runs: the screen shown after it takes the answer and closes, as without a turn. */
    @Test
    public void aSignInAnsweredAfterATurnClosesTheTurnedScreen() throws Exception {
        prepare();
        ContainerActivity landing = Robolectric.buildActivity(ContainerActivity.class).setup().get();
        landing.findViewById(R.id.sign_button).performClick();
        ActivityController<UcpWizardActivity> controller = Robolectric.buildActivity(UcpWizardActivity.class,
                shadowOf(landing).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) controller.get().findViewById(R.id.web_registration_login)).setText("user@example.org");
        ((EditText) controller.get().findViewById(R.id.web_registration_password)).setText("secret");
        // The sign-in task waits for the portal session (UcpMobileController.getInstance) until the turn is over.
        synchronized (UcpMobileController.class) {
            controller.get().findViewById(R.id.web_registration_button).performClick();
            controller.recreate();
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < 600 && KMSApplication.getTaskScheduler().isBusy(2); i++) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(UcpConnectionStatus.Connected, OptionRegistry.getSyncOptions().getConnectionStatus());
        assertTrue(controller.get().isFinishing());
    }

    /** Signs in on the portal step with the portal account's e-mail; true when the wizard moved on. */
    private boolean signIn(String password) throws Exception {
        prepare();
        WizardStepFragment fragment = WizardStepFragment.newInstance(7);
        fragment.setCurrentIndex(mode);
        final boolean[] movedOn = new boolean[1];
        WizardWebRegistrationStep step = new WizardWebRegistrationStep(
                LayoutInflater.from(RuntimeEnvironment.getApplication()), fragment, true) {
            @Override
            public void proceed() {
                movedOn[0] = true;
            }
        };
        View view = step.inflateView(0);
        ((EditText) view.findViewById(R.id.web_registration_login)).setText("user@example.org");
        ((EditText) view.findViewById(R.id.web_registration_password)).setText(password);

        // The step starts its task and only then gives it the handler for its answer: the task
        // waits for the portal session (UcpMobileController.getInstance) until the click is over.
        synchronized (UcpMobileController.class) {
            view.findViewById(R.id.web_registration_button).performClick();
        }
        // 30 s at most for each wait, for a slow machine.
        for (int i = 0; i < 600 && !movedOn[0] && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The task ends after its answer; the next test starts its own on the same scheduler.
        for (int i = 0; i < 600 && KMSApplication.getTaskScheduler().isBusy(2); i++) {
            Thread.sleep(50);
        }
        return movedOn[0];
    }

    /** The portal stand-in with the account, and what the program's start makes first. */
    private void prepare() throws Exception {
        portal = new PortalServer();
        portal.addAccount("user@example.org", "secret");
        System.setProperty("kms.cloud.server", portal.getAddress());
        if (portalDown) {
            portal.close();
        }
        // What the program's start (which can't run here) makes first: the antivirus, the cloud
        // locator that gives the portal session its handle, the event bus and the event tracker.
        Context app = RuntimeEnvironment.getApplication();
        Utils.initAntivirus(app, "1");
        // The SDK's state, as its start makes it (an earlier test may have dropped it as a new process has none).
        ServiceStateHolder2.init(new StateFileStorage(app, 0));
        ServiceLocator.initialize(app, app.getFilesDir().getAbsolutePath(), "t", "1", 0, "127.0.0.1", 0, true, 1);
        ScreenApp.setRoot("settings", new SimpleEventBus());
        ScreenApp.setRoot("initialized", true);
        KMSApplication.scheduler = KMSApplication.sTracker = new Scheduler(app, new ScheduleCallback());
    }
}
