/*
 * Checks that a redirect reported to WizardRegistrationHelper reaches its wizard step's
 * onRegistrationResult as GeneralError, with the redirect URL as the extra. An anonymous subclass
 * of the step records both arguments, and the main looper is drained before the assertions so a
 * result posted there has been delivered.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

import com.dorrarex.kts.gui.wizard.steps.WizardWebRegistrationStep;
import com.dorrarex.kts.gui.wizard.steps.WizardWebRegistrationStep.WebRegistrationErrors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import com.evvania.ScreenApp;

/**
 * The anti-theft portal registration of the wizard: what the registration thread reports (here a
 * redirect the wizard cannot follow) reaches the wizard step as a general error with its text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class WizardRegistrationHelperTest {

    @Test
    public void aRedirectReachesTheStepAsAGeneralError() {
        // Slot 0 takes the error and slot 1 the extra; an array is used because the anonymous
        // class may only capture final locals, but may change their contents.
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
        // Without idling, a result posted to the main looper would not have run yet and both slots
        // would still be null.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(WebRegistrationErrors.GeneralError, result[0]);
        assertEquals("http://localhost/captcha", result[1]);
    }
}
