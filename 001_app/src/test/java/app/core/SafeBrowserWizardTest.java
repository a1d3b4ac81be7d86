package app.core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evvania.R;
import com.evvania.ScreenApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The safe browser wizard (what the main menu's safe browser button opens while setup is needed):
 * confirming its first step turns web protection on and goes on to the browser list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class SafeBrowserWizardTest {

    @Test
    public void confirmingTheHintTurnsWebProtectionOn() throws Exception {
        ScreenApp.setRoot("settings", new SimpleEventBus());
        // The theme the program's start hands to AppRoot.
        ScreenApp.setRoot("theme", new com.evvania.KisTheme(R.style.KisAppTheme, R.drawable.kis_menu_bubble_opened,
                R.drawable.kis_menu_bubble_closed));
        ScreenApp.setRoot("initialized", true);
        Application app = RuntimeEnvironment.getApplication();
        // The SDK the start sets up (the browser list asks it about the accessibility service).
        SdkController.getInstance().initSdk(app, java.nio.file.Files.createTempDirectory("bases").toFile(),
                new StateFileStorage(app, 0), 0, app.getPackageName());
        BrowserSettingsActivity activity = Robolectric.buildActivity(BrowserSettingsActivity.class,
                BrowserSettingsActivity.createIntent(app, false)).setup().get();

        activity.findViewById(R.id.wizard_button).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();

        assertTrue(AppRoot.getAntiPhishingSettings().isActive());
        assertNotNull(activity.findViewById(R.id.browsers_list));
    }
}
