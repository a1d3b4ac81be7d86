package app.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;

import com.evvania.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The last step of the web protection setup wizard (AccessibilityInstructionsFragment, which
 * BrowserSettingsActivity shows once the browsers are set up): its button opens the system's
 * accessibility settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccessibilityInstructionsFragmentTest {

    @Test
    public void instructionsStepOpensAccessibilitySettings() {
        // BrowserSettingsActivity needs the application the program's start does not reach
        // (README); the step is put in its container the way onBrowsersConfigured does.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, AccessibilityInstructionsFragment.newInstance())
                .commit();
        activity.getSupportFragmentManager().executePendingTransactions();

        activity.findViewById(R.id.wizard_button).performClick();

        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
