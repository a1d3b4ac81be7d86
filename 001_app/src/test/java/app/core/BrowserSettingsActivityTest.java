package app.core;

import static org.junit.Assert.assertTrue;

import com.evvania.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The web protection setup wizard as the settings open it (BrowserSettingsActivity.createIntent),
 * in the manifest's application: confirming the first hint turns web protection on and shows the
 * browser list.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserSettingsActivityTest {

    @Test
    public void confirmingTheHintTurnsWebProtectionOn() {
        BrowserSettingsActivity activity = Robolectric.buildActivity(BrowserSettingsActivity.class,
                BrowserSettingsActivity.createIntent(RuntimeEnvironment.getApplication(), false)).setup().get();

        activity.findViewById(R.id.wizard_button).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_container) instanceof BrowserHost);
        assertTrue(AppRoot.getAntiPhishingSettings().isActive());
    }
}
