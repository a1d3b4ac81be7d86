package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

import com.dorrarex.kts.gui.wizard.steps.WizardWebRegistrationStep;
import com.dorrarex.kts.gui.wizard.steps.WizardWebRegistrationStep.WebRegistrationErrors;
import com.dorrarex.kts.gui.wizard.WizardType;
import com.evvania.StoredSecretCode;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import com.evvania.ScreenApp;

/**
 * The anti-theft portal registration of the wizard: what the registration thread reports (here a
 * redirect the wizard cannot follow) reaches the wizard step as a general error with its text;
 * the portal sign-in step is left out of a later wizard once the anti-theft is set up, and the
 * secret code steps (17, 3) once a secret code is set (the wizards' code step saves it through
 * Utils.setPassword).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class WizardRegistrationHelperTest {
    private final Object registration = OptionRegistry.getSyncOptions().getValue(15);
    private final Object antiTheft = OptionRegistry.getNetOptions().getValue(18);
    @Rule
    public final StoredSecretCode storedCode = new StoredSecretCode();

    @After
    public void restoreOptions() {
        OptionRegistry.getSyncOptions().setValue(15, registration);
        OptionRegistry.getNetOptions().setValue(18, antiTheft);
    }

    @Test
    public void aRedirectReachesTheStepAsAGeneralError() {
        final Object[] result = new Object[2];
        WizardWebRegistrationStep step = new WizardWebRegistrationStep(
                LayoutInflater.from(RuntimeEnvironment.getApplication()), new Fragment(), false) {
            @Override
            public void onRegistrationResult(WebRegistrationErrors error, Object extra) {
                result[0] = error;
                result[1] = extra;
            }
        };
        WizardRegistrationHelper helper = new WizardRegistrationHelper(step);

        helper.onRedirect("http://localhost/captcha");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(WebRegistrationErrors.GeneralError, result[0]);
        assertEquals("http://localhost/captcha", result[1]);
    }

    @Test
    public void thePrivacySetupSkipsThePortalSignInOnceTheAntiTheftIsSetUp() {
        OptionRegistry.getSyncOptions().setRegistered(false);
        // The anti-theft set up without a portal account, as AntiTheftSetupTask stores it.
        OptionRegistry.getNetOptions().setOption26(true);

        StepNavigator steps = WizardType.PPSetup.createSteps();
        for (int step = steps.next(); step != -1; step = steps.next()) {
            assertFalse(step == 22);
        }
    }

    @Test
    public void withASecretCodeSetThePrivacyWizardAsksForNoOther() {
        StepNavigator steps = WizardType.PPSetup.createSteps();
        List<Integer> shown = new ArrayList<>();
        for (int step = steps.next(); step != -1; step = steps.next()) {
            shown.add(step);
        }
        assertTrue(shown.contains(20));
        assertFalse(shown.contains(17) || shown.contains(3));
    }
}
