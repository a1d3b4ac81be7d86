package com.evvania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Ignore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The program starts as Android starts it: the manifest's application, then its launcher activity.
 * A first run goes on to the setup wizard's first step; after the first run the main menu shows
 * its buttons. The classes are reached through the manifest and by name, because the start path
 * (KMSApplication, KisMainActivity, WizardActivity) is not in the build yet.
 */
@RunWith(RobolectricTestRunner.class)
@Ignore("The start path does not compile yet (KMSApplication's unnamed classes, MainActivityController's"
        + " SettingsPanelHandler, the wizard's WizardFragment): see build-excludes.txt")
public class StartTest {

    private static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> activityClass =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    private static Intent launcherIntent() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("the manifest names a launcher activity", intent);
        return intent;
    }

    @Test
    public void firstRunGoesFromTheLauncherToTheWizardsFirstStep() throws Exception {
        assertEquals("com.evvania.kmsshared.KMSApplication",
                RuntimeEnvironment.getApplication().getClass().getName());
        Intent intent = launcherIntent();
        assertEquals("com.evvania.KisMainActivity", intent.getComponent().getClassName());

        Activity main = launch(intent);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("a first run starts the wizard", next);
        assertEquals("com.dorrarex.kts.gui.wizard.WizardActivity", next.getComponent().getClassName());
        assertTrue("the main screen closes behind the wizard", main.isFinishing());

        Activity wizard = launch(next);
        ViewGroup step = (ViewGroup) wizard.findViewById(R.id.wizard_details);
        assertTrue("the wizard shows its first step", step.getChildCount() > 0);
        assertFalse("the first step shows its texts", texts(step).isEmpty());
    }

    @Test
    public void afterTheFirstRunTheMainMenuShowsItsButtons() throws Exception {
        // The first run ends the way the Main wizard ends it (WizardFragment.completeWizard).
        Class<?> registry = Class.forName("app.core.OptionRegistry");
        Object alertOptions = registry.getMethod("getAlertOptions").invoke(null);
        alertOptions.getClass().getMethod("markReady").invoke(alertOptions);
        alertOptions.getClass().getMethod("saveAll").invoke(alertOptions);

        Activity main = launch(launcherIntent());
        assertFalse("a returning user stays on the main screen", main.isFinishing());
        View menu = main.findViewById(R.id.menu_fragment_container);
        List<String> buttons = texts(menu);
        assertTrue("the main menu shows its buttons: " + buttons, buttons.size() >= 3);
    }

    private static List<String> texts(View view) {
        List<String> found = new ArrayList<String>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                found.add(text.toString());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(texts(group.getChildAt(i)));
            }
        }
        return found;
    }
}
