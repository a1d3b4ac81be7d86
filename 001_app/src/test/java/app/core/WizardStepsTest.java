package app.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorrarex.kts.gui.wizard.WizardType;
import com.evvania.ScreenApp;
import com.evvania.StoredSecretCode;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A secret code set once (the wizards' code step saves it through Utils.setPassword): the privacy
 * setup wizard then leaves out its secret code steps (17, 3).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class WizardStepsTest {
    @Rule
    public final StoredSecretCode storedCode = new StoredSecretCode();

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
