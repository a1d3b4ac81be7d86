package com.dorrarex.kts.gui.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.ScreenApp;
import com.evvania.StoredSecretCode;
import com.evvania.selfprotection.DeviceAdmin;

import app.core.ActivityBase;
import app.core.AppRoot;
import app.core.AssetConfigReader;
import app.core.ContainerActivity;
import app.core.OptionRegistry;
import app.core.SimpleEventBus;
import app.core.UcpWizardActivity;
import app.core.WizardStepFragment;

import java.time.Duration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowView;

/**
 * The anti-theft setup as the wizard's screen runs it, with the anti-theft set up and a secret
 * code stored (so after its introduction it asks only for the device administrators): back from
 * the system's screens, the step shown checks again and the setup moves on. The portal wizard
 * (UcpWizardActivity) opens on its account step in the mode chosen on the portal landing, and the
 * first-run wizard's activation choice goes on with the free version.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class WizardActivityTest {
    private final Object antiTheft = OptionRegistry.getNetOptions().getValue(18);
    private final Object wizardStep = OptionRegistry.getAlertOptions().getValue(0);
    private final Context app = RuntimeEnvironment.getApplication();
    private final DevicePolicyManager policies = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
    private final ComponentName own = new ComponentName(app, DeviceAdmin.class);
    @Rule
    public final StoredSecretCode storedCode = new StoredSecretCode();

    @After
    public void restoreOptions() {
        OptionRegistry.getNetOptions().setValue(18, antiTheft);
        OptionRegistry.getAlertOptions().setValue(0, wizardStep).saveAll();
        AppRoot.reset();
    }

    @Test
    public void backFromDeactivatingTheOtherAdministratorTheSetupMovesOn() {
        ComponentName other = new ComponentName("org.example.lock", "org.example.lock.Admin");
        shadowOf(policies).setActiveAdmin(own);
        shadowOf(policies).setActiveAdmin(other);
        ActivityController<WizardActivity> controller = startSetup();
        assertEquals(6, shownStep(controller.get()));

        // The user deactivates the other administrator in its own screen and comes back.
        controller.pause().stop();
        policies.removeActiveAdmin(other);
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertNotEquals(6, shownStep(controller.get()));
    }

    @Test
    public void theAdministratorActivatedInTheSystemScreenTakesTheSetupOn() {
        WizardActivity wizard = startSetup().get();
        assertEquals(1, shownStep(wizard));

        wizard.findViewById(R.id.wizard_button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(wizard).getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.intent.getAction());
        shadowOf(policies).setActiveAdmin(own);
        shadowOf(wizard).receiveResult(request.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotEquals(1, shownStep(wizard));
    }

    /**
     * With a screen lock of the user's own, which keeps the administrator from setting the device
     * password, the setup shows the administrator workaround step (2); its continue opens the
     * system's screen, and back with the lock removed the step's continue takes the setup on.
     */
    @Test
    public void aScreenLockOfTheUsersOwnShowsTheWorkaroundStepUntilRemoved() {
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(policies).setActiveAdmin(own);
        shadowOf(keyguard).setIsKeyguardSecure(true);
        ActivityController<WizardActivity> controller = startSetup();
        assertEquals(2, shownStep(controller.get()));

        controller.get().findViewById(R.id.continue_button).performClick();
        assertTrue(shadowOf(controller.get()).getNextStartedActivity() != null);
        controller.pause().stop();
        shadowOf(keyguard).setIsKeyguardSecure(false);
        controller.restart().resume();
        controller.get().findViewById(R.id.continue_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotEquals(2, shownStep(controller.get()));
    }

    /**
     * Turned on its introduction (the wizard's screen keeps itself through the turn, as its
     * fragments' onConfigurationChanged expect), the setup still goes on once the permissions its
     * button asks for are answered.
     */
    @Test
    public void turnedOnTheIntroductionTheSetupGoesOnOnceThePermissionsAreAnswered() {
        ActivityController<WizardActivity> controller = openSetup();
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertTheIntroductionGoesOnOnceAnswered(controller);
    }

    /**
     * Rebuilt on its introduction (the system recreates the screen, as after its process was ended),
     * the setup still goes on once the permissions its button asks for are answered.
     */
    @Test
    public void rebuiltOnTheIntroductionTheSetupGoesOnOnceThePermissionsAreAnswered() {
        ActivityController<WizardActivity> controller = openSetup();
        controller.recreate();
        assertTheIntroductionGoesOnOnceAnswered(controller);
    }

    /** Without anti-theft set up, the setup's portal step follows its introduction; it offers no skip (only the first run's does). */
    @Test
    public void theSetupsPortalStepOffersNoSkip() {
        OptionRegistry.getNetOptions().setOption26(false);
        WizardActivity.start(app);
        WizardActivity wizard = Robolectric.buildActivity(WizardActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        continueGrantingPermissions(wizard);
        assertEquals(22, shownStep(wizard));

        assertFalse("skip offered", wizard.findViewById(R.id.skip_link).isShown());
    }

    /** The agreements wizard (the skipped data-sharing issue's) does not offer a licence agreement already accepted, and words the one left. */
    @Test
    public void theAgreementsWizardHidesTheAcceptedLicenceAgreementsRow() {
        Object eula = OptionRegistry.getRecordOptions().getValue(28);
        Object ksn = OptionRegistry.getRecordOptions().getValue(27);
        String country = OptionRegistry.getRecordOptions().getKey();
        OptionRegistry.getRecordOptions().setLimit(AssetConfigReader.getConfigValue(app));
        OptionRegistry.getRecordOptions().setValue(27, AssetConfigReader.getAltConfigValue(app) + 1); // not accepted
        OptionRegistry.getRecordOptions().setKey(""); // as installed: no country stored yet
        try {
            ActivityBase.startWizard(Robolectric.buildActivity(Activity.class).get(), OptionRegistry.getAlertOptions(), true, false);
            WizardActivity wizard = Robolectric.buildActivity(WizardActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            assertEquals(12, shownStep(wizard));

            assertFalse("accepted agreement's box shown", wizard.findViewById(R.id.eula_accept_checkbox).isShown());
            // The data-sharing row, not accepted, reads "Agree with" and then its link, as words apart.
            String shown = ((TextView) wizard.findViewById(R.id.ksn_accept_text)).getText().toString();
            assertTrue(shown, shown.endsWith(" " + wizard.getString(R.string.str_ksn_agreement_link)));
        } finally {
            OptionRegistry.getRecordOptions().setValue(28, eula);
            OptionRegistry.getRecordOptions().setValue(27, ksn);
            OptionRegistry.getRecordOptions().setKey(country);
        }
    }

    /** The first-run agreement step outside its text branch shows its list and continue, no dead accept or skip row. */
    @Test
    public void theAgreementListStepShowsNoAcceptOrSkipRow() throws Exception {
        ScreenApp.setRoot("initialized", true);
        String country = OptionRegistry.getRecordOptions().getKey();
        OptionRegistry.getRecordOptions().setKey(""); // outside the step's hidden pair
        OptionRegistry.getAlertOptions().setValue(0, 9);
        try {
            // Not made visible: laying out the agreements list loads fonts of hidden asset names.
            WizardActivity wizard = Robolectric.buildActivity(WizardActivity.class)
                    .create().start().postCreate(null).resume().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(9, shownStep(wizard));
            assertTrue(wizard.findViewById(R.id.continueBtn) != null);

            String texts = ShadowView.innerText(wizard.getWindow().getDecorView());
            assertFalse(texts.contains(wizard.getString(R.string.str_lic_view_accept_agreement))
                    || texts.contains(wizard.getString(R.string.str_lic_view_skip_agreement)));
        } finally {
            OptionRegistry.getRecordOptions().setKey(country);
        }
    }

    @Test
    public void theActivationChoiceGoesOnWithTheFreeVersion() throws Exception {
        ScreenApp.setRoot("initialized", true);
        // The first-run wizard reopened where it was left (its persistent step): the activation
        // step of the component's step provider (WizardStepFactory), with no products to offer.
        OptionRegistry.getAlertOptions().setValue(0, 24);
        WizardActivity wizard = Robolectric.buildActivity(WizardActivity.class).setup().get();
        assertEquals(24, shownStep(wizard));

        wizard.findViewById(R.id.useFreeBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(5, shownStep(wizard));
    }

    @Test
    public void thePortalLandingsCreateButtonOpensTheAccountStepToCreateOne() throws Exception {
        UcpWizardActivity wizard = openPortalAccountStep().get();

        WizardStepFragment shown = (WizardStepFragment) wizard.getSupportFragmentManager()
                .findFragmentById(R.id.wizard_details);
        assertEquals(7, shown.getStepArgument());
        assertEquals(2, shown.getCurrentIndex());
        // Its title says so: the portal helper's create title, not the sign-in one.
        assertEquals(wizard.getString(R.string.str_wizard_ucp_registration_main_title_create),
                ((TextView) shown.getView().findViewById(R.id.wizard_title)).getText().toString());
    }

    /** A turn on the portal account step keeps the typed e-mail: the restored step stays shown. */
    @Test
    public void aTurnOnThePortalAccountStepKeepsTheTypedMail() throws Exception {
        ActivityController<UcpWizardActivity> controller = openPortalAccountStep();
        ((TextView) controller.get().findViewById(R.id.web_registration_login)).setText("user@example.org");

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("user@example.org",
                ((TextView) controller.get().findViewById(R.id.web_registration_login)).getText().toString());
    }

    /**
     * Opens the setup as WizardActivity.start does; the introduction (which sets no button text)
     * shows its button under the step's default label and no second button; its button asks for
     * the storage permissions, and their answer takes the setup on.
     */
    public static ActivityController<WizardActivity> startSetup() {
        ActivityController<WizardActivity> controller = openSetup();
        WizardActivity wizard = controller.get();
        assertEquals(16, shownStep(wizard));
        assertFalse(wizard.findViewById(R.id.wizard_secondary_button).isShown());
        assertEquals(wizard.getString(R.string.str_btn_continue),
                ((TextView) wizard.findViewById(R.id.wizard_button)).getText().toString());
        continueGrantingPermissions(wizard);
        return controller;
    }

    /** Opens the setup as WizardActivity.start does, on its introduction. */
    private static ActivityController<WizardActivity> openSetup() {
        OptionRegistry.getNetOptions().setOption26(true);
        WizardActivity.start(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(WizardActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
    }

    /** The screen, turned or rebuilt on the introduction, goes on once its permissions are answered. */
    private static void assertTheIntroductionGoesOnOnceAnswered(ActivityController<WizardActivity> controller) {
        shadowOf(Looper.getMainLooper()).idle();
        WizardActivity wizard = controller.get();
        assertEquals(16, shownStep(wizard));

        continueGrantingPermissions(wizard);

        assertNotEquals(16, shownStep(wizard));
    }

    /** The portal landing (opened from the skipped-portal issue) as the program's start leaves it, its create button pressed. */
    private ActivityController<UcpWizardActivity> openPortalAccountStep() throws Exception {
        ScreenApp.setRoot("settings", new SimpleEventBus());
        ScreenApp.setRoot("initialized", true);
        ScreenApp.setRoot("application", app);
        ContainerActivity landing = Robolectric.buildActivity(ContainerActivity.class).setup().get();
        landing.findViewById(R.id.create_button).performClick();
        ActivityController<UcpWizardActivity> controller = Robolectric.buildActivity(UcpWizardActivity.class,
                shadowOf(landing).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    public static int shownStep(WizardActivity wizard) {
        return ((WizardStepFragment) wizard.getSupportFragmentManager().findFragmentById(R.id.wizard_details))
                .getStepArgument();
    }

    /** The step's continue, with every permission it asks for granted. */
    private static void continueGrantingPermissions(WizardActivity wizard) {
        wizard.findViewById(R.id.wizard_button).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(wizard).getLastRequestedPermission();
        wizard.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
