package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.ScreenApp;
import com.evvania.antiphishing.AntiPhishingMode;
import com.evvania.issues.AntiPhishingDisabledIssue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The web protection panel of the settings (menu 4): its first check box turns web protection on
 * through the program's web filter (WebFilterManager), and the extended check box then shown sets
 * the filter's mode, stored as the level the settings read (1 normal, 2 extended).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class WebSettingsPanelTest {

    @After
    public void tearDown() throws Exception {
        // As SafeBrowserWizardTest: turn the filter off and drop its control, as a new process has none.
        AppRoot.getAntiPhishingSettings().setNotifyOnDetection(false);
        java.lang.reflect.Field control = WebFilterManager.class.getDeclaredField("filterControl");
        control.setAccessible(true);
        control.set(AppRoot.getAntiPhishingSettings(), null);
        AppRoot.reset();
    }

    @Test
    public void theChecksSwitchWebProtectionOnAndSetItsMode() throws Exception {
        FragmentActivity activity = turnProtectionOn();
        CounterSettings options = OptionRegistry.getTimingOptions();

        // With protection on, the panel offers the mode; unchecking the extended mode sets the normal one.
        List<CheckBox> boxes = checkBoxes(open(activity));
        assertEquals(2, boxes.size());
        assertTrue(boxes.get(0).isChecked());
        boxes.get(1).performClick();
        for (int i = 0; i < 1500 && options.getLevel() != 1; i++) {
            Thread.sleep(20);
        }
        // The mode thread stores the level first, then renews the filter under the manager's lock.
        synchronized (org.robolectric.util.ReflectionHelpers.getField(AppRoot.getAntiPhishingSettings(), "lock")) { }
        assertEquals(AntiPhishingMode.Standard, AppRoot.getAntiPhishingSettings().getMode());
        assertEquals(1, options.getLevel());
        // The panel shown again shows the normal mode.
        assertFalse(checkBoxes(open(activity)).get(1).isChecked());
    }

    @Test
    public void withProtectionOnThePanelListsTheInstalledBrowser() throws Exception {
        String name = SafeBrowserWizardTest.installBrowser();
        ListView rows = open(turnProtectionOn());

        TextView title = null;
        for (int i = 0; i < rows.getChildCount() && title == null; i++) {
            title = (TextView) rows.getChildAt(i).findViewById(R.id.browser_title);
        }
        assertEquals(name, title.getText().toString());
    }

    /** The main screen's issue list drops its "web protection off" warning once the check turns it on. */
    @Test
    public void theIssueListsWarningGoesOnceTheCheckTurnsProtectionOn() throws Exception {
        ScreenApp.setRoot("settings", new SimpleEventBus());
        ScreenApp.setRoot("initialized", true);
        try {
            OptionRegistry.getTimingOptions().setActive(false);
            AppRoot.getIssueManager().clear(); // built from the state, as at the start
            assertNotNull(AppRoot.getIssueManager().findIssue(AntiPhishingDisabledIssue.KEY));

            turnProtectionOn();

            assertNull(AppRoot.getIssueManager().findIssue(AntiPhishingDisabledIssue.KEY));
        } finally {
            AppRoot.getIssueManager().clear();
        }
    }

    /** Web protection switched on just before the screen goes away (Home pressed) ends with its progress dialog closed. */
    @Test
    public void protectionSwitchedOnAsTheScreenGoesAwayClosesItsProgressDialog() throws Exception {
        startProgram();
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        checkBoxes(open(screen.get())).get(0).performClick();
        screen.pause().saveInstanceState(new Bundle()).stop();
        for (int i = 0; i < 1500 && UpdateTaskManager.getInstance().isRunning(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        screen.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AppRoot.getAntiPhishingSettings().isActive());
        for (Fragment shown : screen.get().getSupportFragmentManager().getFragments()) {
            assertFalse(shown instanceof DialogFragment);
        }
    }

    private static FragmentActivity turnProtectionOn() throws Exception {
        CounterSettings options = startProgram();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        List<CheckBox> boxes = checkBoxes(open(activity));
        assertEquals(1, boxes.size());
        boxes.get(0).performClick();
        // Until the saving task has ended too: a task still running would take the next test's click.
        for (int i = 0; i < 1500 && (!options.isActive() || UpdateTaskManager.getInstance().isRunning()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(AppRoot.getAntiPhishingSettings().isActive());
        return activity;
    }

    /** What the program's start makes for the panel, with web protection off; returns the web filter's options. */
    private static CounterSettings startProgram() throws Exception {
        ScreenApp.setRoot("settings", new SimpleEventBus());
        ScreenApp.setRoot("initialized", true);
        // The program's start initializes the SDK (the panel asks it about the accessibility service).
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        SdkController.getInstance().initSdk(app, java.nio.file.Files.createTempDirectory("bases").toFile(),
                new StateFileStorage(app, 0), 0, app.getPackageName());
        CounterSettings options = OptionRegistry.getTimingOptions();
        options.setActive(false);
        options.setLevel(AntiPhishingMode.Extended.getId());
        options.saveAll();
        return options;
    }

    private static ListView open(FragmentActivity activity) {
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        SettingsDetailBase panel = DetailPanelFactory.createPanel(activity.getLayoutInflater(), 4, fragment);
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(panel.onCreateView(parent));
        ListView rows = (ListView) parent.findViewById(R.id.settingsDetailListView);
        shadowOf(rows).populateItems();
        return rows;
    }

    private static List<CheckBox> checkBoxes(ListView rows) {
        List<CheckBox> boxes = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View box = rows.getChildAt(i).findViewById(R.id.CheckBox01);
            if (box instanceof CheckBox) {
                boxes.add((CheckBox) box);
            }
        }
        return boxes;
    }
}
