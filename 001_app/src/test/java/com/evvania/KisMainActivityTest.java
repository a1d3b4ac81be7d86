package com.evvania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorrarex.kts.gui.wizard.WizardActivity;
import com.dorrarex.kts.gui.wizard.WizardActivityTest;
import com.evvania.gui.KMSHelpActivity;
import com.evvania.kmsshared.Utils;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import app.core.AppRoot;
import app.core.AssetConfigReader;
import app.core.FlagStore;
import app.core.MainMenuFragment;
import app.core.OptionRegistry;
import app.core.SimpleEventBus;
import app.core.WizardStepFragment;

/**
 * The launcher, opened as Android opens it from the manifest's MAIN/LAUNCHER entry: a first run
 * goes on to the setup wizard's first step; once the wizard has ended, it shows the main menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class KisMainActivityTest {
    // The first-run state the launcher reads and the wizard's start and end write (one per process).
    private final Object step = OptionRegistry.getAlertOptions().getValue(0);
    private final boolean ready = OptionRegistry.getAlertOptions().isReady();
    private final Object welcomed = OptionRegistry.getRecordOptions().getValue(25);

    @Before
    public void setUp() throws Exception {
        // The roots the program's start sets.
        ScreenApp.setRoot("settings", new SimpleEventBus());
        ScreenApp.setRoot("initialized", true);
        ScreenApp.setRoot("application", RuntimeEnvironment.getApplication());
        ScreenApp.setRoot("theme", new KisTheme(R.style.KisAppTheme, R.drawable.kis_menu_bubble_opened,
                R.drawable.kis_menu_bubble_closed));
    }

    @After
    public void tearDown() {
        OptionRegistry.getAlertOptions().setValue(0, step).setValue(1, ready).saveAll();
        OptionRegistry.getRecordOptions().setValue(25, welcomed).saveAll();
        AppRoot.reset();
    }

    @Test
    public void aFirstRunOpensTheWizardsWelcomeStep() {
        Activity launcher = launch(launcherIntent());

        assertTrue(launcher.isFinishing());
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(WizardActivity.class.getName(), next.getComponent().getClassName());
        WizardActivity wizard = Robolectric.buildActivity(WizardActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WizardStepFragment shown = (WizardStepFragment) wizard.getSupportFragmentManager()
                .findFragmentById(R.id.wizard_details);
        assertEquals(0, shown.getStepArgument());
        assertTrue(ShadowView.innerText(wizard.getWindow().getDecorView())
                .contains(wizard.getString(R.string.str_intro_screen_continue_btn)));

        // Its continue runs the readiness check under a progress dialog, then goes on.
        wizard.findViewById(R.id.btnNext).performClick();
        long end = System.currentTimeMillis() + 30000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            shown = (WizardStepFragment) wizard.getSupportFragmentManager().findFragmentById(R.id.wizard_details);
        } while (shown.getStepArgument() == 0 && System.currentTimeMillis() < end);
        assertEquals(9, shown.getStepArgument());

        // The agreement step shows the licence agreement with its accept row alone; the skip of the
        // data-sharing text that follows is offered once the licence agreement is accepted.
        String texts = ShadowView.innerText(wizard.getWindow().getDecorView());
        assertTrue(texts.contains(wizard.getString(R.string.str_lic_view_accept_agreement)));
        assertFalse(texts, texts.contains(wizard.getString(R.string.str_lic_view_skip_agreement))
                || texts.contains(wizard.getString(R.string.str_lic_view_continuebtn)));
        wizard.findViewById(R.id.accept_agreement).performClick();
        assertTrue(ShadowView.innerText(wizard.getWindow().getDecorView())
                .contains(wizard.getString(R.string.str_lic_view_skip_agreement)));
        assertTrue(Utils.isEulaAgreementAccepted());
        wizard.findViewById(R.id.accept_agreement).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(24, WizardActivityTest.shownStep(wizard));
        assertTrue(Utils.isKsnAgreementAccepted());
    }

    /** The welcome step names the stored country, the first of its list too. */
    @Test
    public void theWelcomeStepNamesTheFirstCountryOfItsList() {
        String country = OptionRegistry.getRecordOptions().getKey();
        java.util.Locale first = com.evvania.kmsshared.Utils.buildCountryLocales(new java.util.ArrayList<String>()).get(0);
        OptionRegistry.getRecordOptions().setKey(first.getCountry());
        try {
            Activity launcher = launch(launcherIntent());
            WizardActivity wizard = Robolectric.buildActivity(WizardActivity.class,
                    shadowOf(launcher).getNextStartedActivity()).setup().get();

            assertEquals(first.getDisplayCountry(),
                    ((android.widget.TextView) wizard.findViewById(R.id.countryInfo)).getText().toString());
        } finally {
            OptionRegistry.getRecordOptions().setKey(country);
        }
    }

    /** The welcome step's country choice lists the names in the language's alphabetical order. */
    @Test
    public void theWelcomeStepListsTheCountriesByName() {
        Activity launcher = launch(launcherIntent());
        WizardActivity wizard = Robolectric.buildActivity(WizardActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();

        wizard.findViewById(R.id.countryInfo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListAdapter names = app.core.ExclusionListPaneTest.findList(
                org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).getAdapter();
        ArrayList<String> shown = new ArrayList<String>();
        for (int i = 0; i < names.getCount(); i++) {
            shown.add(names.getItem(i).toString());
        }
        // Åland Islands comes between Afghanistan and Albania, not after Zimbabwe.
        int aland = shown.indexOf(new java.util.Locale("", "AX").getDisplayCountry());
        assertTrue(shown.indexOf(new java.util.Locale("", "AF").getDisplayCountry()) < aland);
        assertTrue(aland < shown.indexOf(new java.util.Locale("", "AL").getDisplayCountry()));
    }

    @Test
    public void aFirstRunLeftAfterItsWelcomeStepGoesOnAtTheAgreementStep() {
        Activity launcher = launch(launcherIntent());
        WizardActivity wizard = Robolectric.buildActivity(WizardActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        wizard.findViewById(R.id.btnNext).performClick();
        long end = System.currentTimeMillis() + 30000;
        while (WizardActivityTest.shownStep(wizard) == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(9, WizardActivityTest.shownStep(wizard));
        wizard.finish();

        // Opened again from the launcher, the wizard does not ask the welcome step again.
        launcher = launch(launcherIntent());
        wizard = Robolectric.buildActivity(WizardActivity.class, shadowOf(launcher).getNextStartedActivity())
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9, WizardActivityTest.shownStep(wizard));
    }

    /** The welcome step's check ending while the wizard is away (Home pressed) goes on at the agreement step. */
    @Test
    public void theWelcomeCheckEndWhileTheWizardIsAwayGoesOnAtTheAgreementStep() {
        Activity launcher = launch(launcherIntent());
        ActivityController<WizardActivity> screen = Robolectric.buildActivity(WizardActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        screen.get().findViewById(R.id.btnNext).performClick();
        screen.pause().saveInstanceState(new Bundle()).stop();
        long end = System.currentTimeMillis() + 30000;
        while (OptionRegistry.getRecordOptions().getValue(25) != Boolean.TRUE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        screen.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9, WizardActivityTest.shownStep(screen.get()));
    }

    /**
     * A first run left on its activation step, its licence agreement accepted, goes on there when
     * the launcher opens the wizard again (the country stored by the welcome step is outside the
     * agreement step's hidden pair, as in WizardActivityTest).
     */
    @Test
    public void aFirstRunLeftPastItsAcceptedAgreementGoesOnWhereItWasLeft() {
        String country = OptionRegistry.getRecordOptions().getKey();
        Object eula = OptionRegistry.getRecordOptions().getValue(28);
        OptionRegistry.getRecordOptions().setKey("");
        OptionRegistry.getRecordOptions().setActive(true);
        OptionRegistry.getRecordOptions().setLimit(AssetConfigReader.getConfigValue(RuntimeEnvironment.getApplication()));
        OptionRegistry.getRecordOptions().saveAll();
        OptionRegistry.getAlertOptions().setValue(0, 24).saveAll();
        try {
            Activity launcher = launch(launcherIntent());
            WizardActivity wizard = (WizardActivity) launch(shadowOf(launcher).getNextStartedActivity());

            assertEquals(24, WizardActivityTest.shownStep(wizard));
        } finally {
            OptionRegistry.getRecordOptions().setKey(country);
            OptionRegistry.getRecordOptions().setValue(28, eula).saveAll();
        }
    }

    /** Rebuilt by the system on the agreement step, the wizard's step dots still mark that step. */
    @Test
    public void aFirstRunRebuiltOnTheAgreementStepStillMarksItsStep() {
        Activity launcher = launch(launcherIntent());
        ActivityController<WizardActivity> screen =
                Robolectric.buildActivity(WizardActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        screen.get().findViewById(R.id.btnNext).performClick();
        long end = System.currentTimeMillis() + 30000;
        while (WizardActivityTest.shownStep(screen.get()) == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(9, WizardActivityTest.shownStep(screen.get()));
        int marked = ReflectionHelpers.getField(screen.get().getProgressView(), "currentStep");
        assertTrue(marked > 0);

        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(9, WizardActivityTest.shownStep(screen.get()));
        assertEquals(marked, (int) ReflectionHelpers.getField(screen.get().getProgressView(), "currentStep"));
    }

    @Test
    public void afterTheFirstRunTheLauncherShowsTheMainMenu() {
        // What the Main wizard's end stores (WizardFragment.completeWizard) and the launcher reads
        // (Utils.isWizardRequired).
        FlagStore alertOptions = OptionRegistry.getAlertOptions();
        alertOptions.markReady();
        alertOptions.saveAll();

        Activity launcher = launch(launcherIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(launcher.isFinishing());
        assertTrue(((KisMainActivity) launcher).getSupportFragmentManager()
                .findFragmentById(R.id.menu_fragment_container) instanceof MainMenuFragment);
        String texts = ShadowView.innerText(launcher.getWindow().getDecorView());
        for (int button : new int[] {R.string.kis_menu_scan, R.string.kis_menu_update, R.string.kis_menu_settings}) {
            assertTrue(texts, texts.contains(launcher.getString(button)));
        }
    }

    @Test
    public void theMainMenusHelpButtonOpensTheMainHelpPage() {
        OptionRegistry.getAlertOptions().markReady();
        Activity launcher = launch(launcherIntent());
        shadowOf(Looper.getMainLooper()).idle();

        ArrayList<View> titles = new ArrayList<>();
        launcher.getWindow().getDecorView().findViewsWithText(titles, launcher.getString(R.string.kis_menu_help),
                View.FIND_VIEWS_WITH_TEXT);
        View button = titles.get(0);
        while (!button.hasOnClickListeners())
            button = (View) button.getParent();
        button.performClick();

        Intent help = shadowOf(launcher).getNextStartedActivity();
        KMSHelpActivity screen = Robolectric.buildActivity(KMSHelpActivity.class, help).setup().get();
        WebView page = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Main"));
    }

    /**
     * Starts the screen up to resumed. Not made visible: laying out the launcher's issue list
     * loads fonts whose asset names are hidden strings (TypefaceCache), and a screen that finishes
     * while it resumes is never shown by Android.
     */
    private static Activity launch(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).create().start().postCreate(null).resume().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The intent Android's home screen starts: the manifest's MAIN/LAUNCHER activity. */
    private static Intent launcherIntent() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(intent);
        return intent;
    }
}
