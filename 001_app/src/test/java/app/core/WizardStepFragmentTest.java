package app.core;

import static org.junit.Assert.assertNotNull;

import com.evvania.kmsshared.KMSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A wizard step's fragment gets the activation step provider from the program's activation
 * component when it is made.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WizardStepFragmentTest.ScreenApp.class)
public class WizardStepFragmentTest {

    /**
     * The program's Application, up to the context its classes read (its whole start needs the
     * product configuration asset, which the build does not have yet).
     */
    public static class ScreenApp extends KMSApplication {
        @Override
        public void onCreate() {
            appContext = this;
        }
    }

    @Test
    public void aNewStepFragmentIsGivenTheActivationStepProvider() {
        WizardStepFragment fragment = WizardStepFragment.newInstance(24);

        assertNotNull(fragment.wizardStyleHolder);
    }
}
