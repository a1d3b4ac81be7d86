package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrarex.components.accessibility.KasperskyAccessibility;
import com.evvania.KisMainActivity;
import com.evvania.R;
import com.evvania.ScreenApp;
import com.evvania.UiEventType;
import com.evvania.kmsshared.AntiTheftUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The safe browser wizard (what the main menu's safe browser button opens while setup is needed):
 * confirming its first step turns web protection on and goes on to the browser list, whose
 * "enable access" leads to the accessibility instructions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class SafeBrowserWizardTest {

    private final boolean setUpHidden = OptionRegistry.getAlertOptions().isHidden();
    private final boolean ready = OptionRegistry.getAlertOptions().isReady();

    @After
    public void tearDown() throws Exception {
        OptionRegistry.getAlertOptions().setHidden(setUpHidden);
        OptionRegistry.getAlertOptions().setValue(1, ready);
        OptionRegistry.getAlertOptions().saveAll();
        // With the SDK up (an earlier test's start), turning protection on built the web filter's
        // control on this test's Application; the filter is one per process, so a later test
        // would get that control: turn it off and drop it, as a new process has none.
        AppRoot.getAntiPhishingSettings().setNotifyOnDetection(false);
        java.lang.reflect.Field control = WebFilterManager.class.getDeclaredField("filterControl");
        control.setAccessible(true);
        control.set(AppRoot.getAntiPhishingSettings(), null);
        AppRoot.reset();
    }

    /**
     * Once the user has switched the program's accessibility service on (the system lists it in its
     * enabled services under the manifest's component name), the list's button is Done and ends
     * the wizard, rather than leading to the instructions again.
     */
    @Test
    public void withTheServiceSwitchedOnTheListEndsTheWizard() throws Exception {
        installBrowser(UrlFilterManager.getAllBrowserPackages()[UrlFilterManager.copyPrimaryBrowserPackages().length]);
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, KasperskyAccessibility.class).flattenToString());
        BrowserSettingsActivity activity = openBrowserList();
        Button done = (Button) activity.findViewById(R.id.primary_action);
        assertEquals(app.getString(R.string.str_btn_done), done.getText().toString());

        done.performClick();

        assertTrue(activity.isFinishing());
    }

    /**
     * With a browser checked through the accessibility service and the service off, the list's "enable
     * access" opens the accessibility instructions (BrowserHost.proceed); Back there returns to the
     * browser list (onBrowsersConfigured's back stack).
     */
    @Test
    public void backOnTheAccessibilityInstructionsReturnsToTheBrowserList() throws Exception {
        installBrowser(UrlFilterManager.getAllBrowserPackages()[UrlFilterManager.copyPrimaryBrowserPackages().length]);
        BrowserSettingsActivity activity = openBrowserList();
        activity.findViewById(R.id.primary_action).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_container)
                instanceof AccessibilityInstructionsFragment);

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_container) instanceof BrowserHost);
    }

    @Test
    public void confirmingTheHintTurnsWebProtectionOnAndTheListShowsTheInstalledBrowser() throws Exception {
        String name = installBrowser();
        ListView list = (ListView) openBrowserList().findViewById(R.id.browsers_list);
        assertTrue(AppRoot.getAntiPhishingSettings().isActive());

        shadowOf(list).populateItems();

        // Row 0 is the list's header; row 1 is the browser (its label is its package name), listed once.
        TextView title = (TextView) list.getChildAt(1).findViewById(R.id.browser_title);
        assertEquals(name, title.getText().toString());
        assertEquals(2, list.getAdapter().getCount());
    }

    /** The first step says what it is for above its continue button (not a blank screen with a button). */
    @Test
    public void theFirstStepShowsItsTitleAndMessage() throws Exception {
        BrowserSettingsActivity activity = openWizard();

        TextView title = (TextView) activity.findViewById(R.id.wizard_title);
        TextView message = (TextView) activity.findViewById(R.id.wizard_message);
        assertTrue("the first step's title is blank", title.isShown() && title.getText().length() > 0);
        assertTrue("the first step's message is blank", message.isShown() && message.getText().length() > 0);
    }

    /**
     * Once allowed, the main menu's safe browser button asks for this wizard while setup is needed
     * (ShowSafeBrowserWizard, which the main screen starts for its result 1); the wizard's successful
     * end brings the main screen back, which then opens the safe browser (OpenSafeBrowserTask): with
     * a browser web protection checks as the default, the browser dialog.
     */
    @Test
    public void theWizardsEndOpensTheSafeBrowserOnTheMainScreen() throws Exception {
        installBrowser();
        ScreenApp.setRoot("settings", new SimpleEventBus());
        ScreenApp.setRoot("theme", new com.evvania.KisTheme(R.style.KisAppTheme, R.drawable.kis_menu_bubble_opened,
                R.drawable.kis_menu_bubble_closed));
        ScreenApp.setRoot("initialized", true);
        ScreenApp.setRoot("application", RuntimeEnvironment.getApplication());
        OptionRegistry.getAlertOptions().markReady();
        ActivityController<KisMainActivity> main = Robolectric.buildActivity(KisMainActivity.class)
                .create().start().postCreate(null).resume();
        AppRoot.getSettings().post(UiEventType.ShowSafeBrowserWizard.newEvent());
        shadowOf(Looper.getMainLooper()).idle();
        Intent wizard = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        assertEquals(BrowserSettingsActivity.class.getName(), wizard.getComponent().getClassName());

        main.pause();
        shadowOf(main.get()).receiveResult(wizard, Activity.RESULT_OK, null);
        main.resume();
        shadowOf(Looper.getMainLooper()).idle();

        boolean shown = false;
        for (android.support.v4.app.Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
            shown |= fragment instanceof BrowserDialogFragment;
        }
        assertTrue(shown);
    }

    /**
     * Once web protection is on, the main menu's safe browser button (unlocked by a licence) shows
     * the safe browser tip (SettingsPanelHandler.openSafeBrowser); its run button starts the
     * default browser, as the settings' browser rows do (AntiTheftUtils.launchPackage).
     */
    @Test
    public void theTipsRunButtonStartsTheDefaultBrowser() throws Exception {
        String name = installBrowser();
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = new ActivityInfo();
        main.activityInfo.packageName = name;
        main.activityInfo.name = name + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(name), main);
        // The tip shows the browser's icon as a bitmap.
        shadowOf(app.getPackageManager()).setApplicationIcon(name, new android.graphics.drawable.BitmapDrawable(
                app.getResources(), android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)));
        try {
            showTip(app).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();

            Intent next = shadowOf(app).getNextStartedActivity();
            assertTrue(next != null && new ComponentName(name, name + ".Main").equals(next.getComponent()));
        } finally {
            AntiTheftUtils.release();
        }
    }

    /**
     * With no browser on the device (the tip then keeps its layout text: no default browser), the
     * tip's browser entry and run button start nothing, where they threw.
     */
    @Test
    public void withNoBrowserTheTipsBrowserEntryAndRunButtonStartNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try {
            AlertDialog2 tip = showTip(app);

            tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            tip.findViewById(R.id.default_browser_info).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(null, shadowOf(app).getNextStartedActivity());
        } finally {
            AntiTheftUtils.release();
        }
    }

    /**
     * The safe browser tip, shown on an activity after the program's start as it runs it
     * (AppRoot.init, KMSApplication.onCreate); the caller releases AntiTheftUtils.
     */
    private static AlertDialog2 showTip(Application app) throws Exception {
        ScreenApp.setRoot("settings", new SimpleEventBus());
        ScreenApp.setRoot("initialized", true);
        AntiTheftUtils.init(app);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SafeBrowserTipDialog.newInstance(false).show(activity.getSupportFragmentManager(), SafeBrowserTipDialog.TAG);
        activity.getSupportFragmentManager().executePendingTransactions();
        return (AlertDialog2) ShadowDialog.getLatestDialog();
    }

    /** A browser web protection checks, installed; returns its package name. */
    static String installBrowser() {
        return installBrowser(UrlFilterManager.copyPrimaryBrowserPackages()[0]);
    }

    /** A browser installed (its label is its package name), as the package manager lists it. */
    public static String installBrowser(String packageName) {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = packageName;
        browser.activityInfo.name = browser.activityInfo.packageName + ".Main";
        browser.activityInfo.applicationInfo = new ApplicationInfo();
        browser.activityInfo.applicationInfo.packageName = browser.activityInfo.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), browser);
        return browser.activityInfo.packageName;
    }

    private BrowserSettingsActivity openBrowserList() throws Exception {
        BrowserSettingsActivity activity = openWizard();
        activity.findViewById(R.id.wizard_button).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity;
    }

    /** The wizard at its first step, as the main menu's safe browser button opens it (SettingsPanelHandler). */
    private BrowserSettingsActivity openWizard() throws Exception {
        ScreenApp.setRoot("settings", new SimpleEventBus());
        // The theme the program's start hands to AppRoot.
        ScreenApp.setRoot("theme", new com.evvania.KisTheme(R.style.KisAppTheme, R.drawable.kis_menu_bubble_opened,
                R.drawable.kis_menu_bubble_closed));
        ScreenApp.setRoot("initialized", true);
        Application app = RuntimeEnvironment.getApplication();
        // The SDK the start sets up (the browser list asks it about the accessibility service).
        SdkController.getInstance().initSdk(app, java.nio.file.Files.createTempDirectory("bases").toFile(),
                new StateFileStorage(app, 0), 0, app.getPackageName());
        return Robolectric.buildActivity(BrowserSettingsActivity.class,
                BrowserSettingsActivity.createIntent(app, false)).setup().get();
    }
}
