package com.evvania.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.provider.ContactsContract;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.ScreenApp;
import com.evvania.additional.gui.AdditionalSettingsActivity;
import com.evvania.additional.gui.SendCommandSettingsActivity;
import com.evvania.antitheft.gui.SendCommandInfoActivity;
import com.evvania.antitheft.gui.SimWatchSettingsActivity;
import com.evvania.antitheft.gui.SmsBlockSettingsActivity;
import com.evvania.antitheft.gui.SmsFindSettingsActivity;
import com.evvania.antivirus.gui.AvAdditionalActivity;
import com.evvania.issues.AntiPhishingDisabledIssue;
import com.evvania.kmsshared.settings.AntiTheftSettings;
import com.evvania.kmsshared.settings.ServiceLocator;
import com.evvania.privacyprotection.gui.PPContactsActivity;

import app.core.AppRoot;
import app.core.CallSmsGuard;
import app.core.KisaComponentCallbacks;
import app.core.OptionRegistry;
import app.core.SafeBrowserWizardTest;
import app.core.SettingsHostActivity;
import app.core.SettingsPanelHandlerTest;
import app.core.SettingsPanelHandlerTest.ContactsProvider;
import app.core.SimpleEventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The older main screen: a section's header opens the section, which shows the stored state of its
 * features, and a feature's button opens that feature's screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class KMSMainTest {
    private final AntiTheftSettings settings = (AntiTheftSettings) ServiceLocator.getInstance().get(2);
    private final Object block = settings.get(0);
    private boolean web;
    private final int filterMode = AppRoot.getAntispamSettings().getMode();
    private final Object filterStart = OptionRegistry.getViewOptions().getValue(3);

    @After
    public void tearDown() throws Exception {
        // The call filter's component is one per process: the next test finds it not started.
        ((KisaComponentCallbacks) ReflectionHelpers.getStaticField(AppRoot.class, "protectionSource")).stop();
        settings.set(0, block);
        settings.save();
        AppRoot.getAntispamSettings().setMode(filterMode);
        OptionRegistry.getViewOptions().setValue(3, filterStart).saveAll();
        if (web) {
            // As WebSettingsPanelTest: turn the filter off and drop its control, as a new process has none.
            AppRoot.getAntiPhishingSettings().setNotifyOnDetection(false);
            ReflectionHelpers.setField(AppRoot.getAntiPhishingSettings(), "filterControl", null);
            AppRoot.reset();
        }
    }

    @Test
    public void theMenusHelpOpensTheScreensHelpTopic() {
        KMSMain main = Robolectric.buildActivity(KMSMain.class).setup().get();
        // The screen has no title bar: its menu is the menu key's, which the screen fills.
        RoboMenu menu = new RoboMenu(main);
        assertTrue(main.onCreateOptionsMenu(menu));
        MenuItem help = menu.findItem(R.id.itemHelp);
        assertNotNull(help);
        assertTrue(main.onOptionsItemSelected(help));
        assertEquals(KMSHelpActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theStatusesShowTheirWordsWithoutFormatPlaceholders() {
        KMSMain main = Robolectric.buildActivity(KMSMain.class).setup().get();
        main.onWindowFocusChanged(true);
        // The protection label and the anti-theft switches' states are shown as they are, unformatted.
        String shown = ((android.widget.TextView) main.findViewById(R.id.AVTextView02)).getText() + " "
                + ((android.widget.TextView) main.findViewById(R.id.ATButton01)).getText();
        assertTrue(shown, !shown.contains("%1$s"));
    }

    /** The launcher's issue list drops its "web protection off" warning once this screen's switch turns it on. */
    @Test
    public void theBrowserProtectionSwitchClearsTheIssueListsWarning() throws Exception {
        webProtectionOff();
        try {
            AppRoot.getIssueManager().clear(); // built from the state, as at the start
            assertNotNull(AppRoot.getIssueManager().findIssue(AntiPhishingDisabledIssue.KEY));

            Robolectric.buildActivity(KMSMain.class).setup().get().findViewById(R.id.APSwitchingButton).performClick();

            assertTrue(AppRoot.getAntiPhishingSettings().isActive());
            assertNull(AppRoot.getIssueManager().findIssue(AntiPhishingDisabledIssue.KEY));
        } finally {
            AppRoot.getIssueManager().clear();
        }
    }

    @Test
    public void theBrowserProtectionSwitchTurnsWebProtectionOn() throws Exception {
        webProtectionOff();
        OptionRegistry.getTimingOptions().saveAll();

        // The default browser is one web protection does not check; a browser it checks is installed.
        SafeBrowserWizardTest.installBrowser("org.example.otherbrowser");
        String checked = SafeBrowserWizardTest.installBrowser(app.core.UrlFilterManager.copyPrimaryBrowserPackages()[0]);

        KMSMain main = Robolectric.buildActivity(KMSMain.class).setup().get();
        int off = switchColour(main);
        main.findViewById(R.id.APSwitchingButton).performClick();

        assertTrue(AppRoot.getAntiPhishingSettings().isActive());
        // The switch's art tells on from off.
        assertTrue(off != switchColour(main));
        // The section asks to make the checked browser the default one and shows its select button.
        assertEquals(View.VISIBLE, main.findViewById(R.id.APSelectBrowserButton).getVisibility());
        assertTrue(((android.widget.TextView) main.findViewById(R.id.APWarningText)).getText().toString().contains(checked));
        assertTrue(!main.findViewById(R.id.APOpenBrowserButton).isEnabled());
    }

    @Test
    public void theAntiTheftSectionShowsTheBlockStateAndItsButtonOpensTheBlockSettings() {
        settings.set(0, Boolean.TRUE);
        settings.save();

        KMSMain main = Robolectric.buildActivity(KMSMain.class).setup().get();
        main.onWindowFocusChanged(true);
        main.findViewById(R.id.ATLayout01).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ATLayout04).getVisibility());
        Button block = (Button) main.findViewById(R.id.ATButton01);
        assertEquals(main.getString(R.string.str_main_menu_at_block, main.getString(R.string.str_antitheft_feature_on)),
                block.getText().toString());

        block.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SmsBlockSettingsActivity.class.getName(), started.getComponent().getClassName());
        SmsBlockSettingsActivity screen = Robolectric.buildActivity(SmsBlockSettingsActivity.class, started).setup().get();
        View row = screen.getListAdapter().getView(0, null, screen.getListView());
        assertTrue(((CheckBox) row.findViewById(R.id.CheckBox01)).isChecked());

        // Closing the section shows the other sections' parts again, still closed: no buttons.
        main.findViewById(R.id.ATLayout01).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.AVLayout03).getVisibility());
        assertTrue(!main.findViewById(R.id.AVButton01).isShown());
    }

    /**
     * The sections' other buttons open their screens: the antivirus' additional settings, the
     * privacy contacts, the anti-theft SIM watch and find settings, and the call filter's black and
     * white lists.
     */
    @Test
    public void theSectionsOtherButtonsOpenTheirScreens() {
        KMSMain main = Robolectric.buildActivity(KMSMain.class).setup().get();
        main.onWindowFocusChanged(true);
        int[][] buttons = {
                {R.id.AVLayout01, R.id.AVButton03}, {R.id.PPLayout01, R.id.PPButton02},
                {R.id.ATLayout01, R.id.ATButton03}, {R.id.ATLayout01, R.id.ATButton04},
                {R.id.ASLayout01, R.id.ASButton02}, {R.id.ASLayout01, R.id.ASButton03}};
        Intent[] screens = {
                new Intent(main, AvAdditionalActivity.class), new Intent(main, PPContactsActivity.class),
                new Intent(main, SimWatchSettingsActivity.class), new Intent(main, SmsFindSettingsActivity.class),
                SettingsHostActivity.createIntent(main, 1, true), SettingsHostActivity.createIntent(main, 2, true)};
        for (int i = 0; i < buttons.length; i++) {
            if (!main.findViewById(buttons[i][1]).isShown()) {
                main.findViewById(buttons[i][0]).performClick();
            }
            main.findViewById(buttons[i][1]).performClick();
            // The whole intent, its extras too: the black and white list buttons differ only in the list they open.
            assertEquals(screens[i].toUri(0), shadowOf(main).getNextStartedActivity().toUri(0));
        }
    }

    /** The row below the sections shows the additional settings' title, and a tap opens them. */
    @Test
    public void theAdditionalSettingsRowShowsItsTitleAndOpensThem() {
        KMSMain main = Robolectric.buildActivity(KMSMain.class).setup().visible().get();
        View row = main.findViewById(R.id.OTLayout01);
        assertTrue(row.getHeight() > 0);
        assertTrue(ShadowView.innerText(row).contains(main.getString(R.string.str_additional_settings_title)));

        row.performClick();
        assertEquals(AdditionalSettingsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The fifth button (send a command to a lost phone) opens the command choice, which hands the
     * send screen the chosen command: the list's locate row is the find command, and its photo row,
     * which the send screen has no command for, opens nothing. The send screen shows its fields and
     * its worded buttons.
     */
    @Test
    public void theSendCommandButtonHandsTheChosenCommandToTheSendScreen() {
        KMSMain main = Robolectric.buildActivity(KMSMain.class).setup().get();
        main.onWindowFocusChanged(true);
        main.findViewById(R.id.ATLayout01).performClick();
        main.findViewById(R.id.ATButton05).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SendCommandInfoActivity.class.getName(), started.getComponent().getClassName());

        SendCommandInfoActivity info = Robolectric.buildActivity(SendCommandInfoActivity.class, started).setup().get();
        info.findViewById(R.id.Button01).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertNull(shadowOf(info).getNextStartedActivity());
        info.findViewById(R.id.Button01).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        SendCommandSettingsActivity send = Robolectric.buildActivity(SendCommandSettingsActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().visible().get();
        assertEquals(main.getString(R.string.str_send_command_find_title), ((TextView) send.findViewById(R.id.title1)).getText().toString());
        // As drawn: the phone and code fields have their room, and the send and cancel buttons show words.
        assertTrue(send.findViewById(R.id.SendCmdPhone).getHeight() > 0);
        assertTrue(send.findViewById(R.id.SendCmdCode).getHeight() > 0);
        assertEquals(main.getString(R.string.str_send_command_send_button_caption),
                ((TextView) send.findViewById(R.id.SendCmdBtnSend)).getText().toString());
        assertEquals(main.getString(R.string.str_send_command_cancel_button_caption),
                ((TextView) send.findViewById(R.id.SendCmdBtnCancel)).getText().toString());
    }

    /**
     * The call filter section's mode button stores the chosen mode as the settings panel's mode
     * choice does: the filters start over, and mode 2 (no bit 0) takes contact blocking's marks off
     * the contacts; the section shows the new mode.
     */
    @Test
    public void theFilterModeButtonStoresTheModeAsTheSettingsPanelDoes() throws Exception {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        CallSmsGuard guard = SettingsPanelHandlerTest.startedWithTheFilterOff();
        long before = new Thread().getId();
        long chosen = System.currentTimeMillis();
        KMSMain main = Robolectric.buildActivity(KMSMain.class).setup().get();
        main.findViewById(R.id.ASLayout01).performClick();
        main.findViewById(R.id.ASButton01).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);

        assertEquals(2, AppRoot.getAntispamSettings().getMode());
        // Switched on, the filter starts its component, which registers the watcher.
        assertTrue(guard.isRegistered());
        String mode = main.getResources().getStringArray(R.array.antispam_modes)[2];
        assertTrue(((TextView) main.findViewById(R.id.ASTextView02)).getText().toString().contains(mode));
        assertTrue((Long) OptionRegistry.getViewOptions().getValue(3) >= chosen);
        for (int i = 0; i < 1500 && ContactsProvider.visitor.get() <= before; i++) {
            Thread.sleep(20);
        }
        assertTrue(ContactsProvider.visitor.get() > before);
    }

    /** The colour of the web protection switch's art. */
    private static int switchColour(KMSMain main) {
        return ((GradientDrawable) ((Button) main.findViewById(R.id.APSwitchingButton))
                .getCompoundDrawables()[2]).getColor().getDefaultColor();
    }

    /** The program started with web protection off, for this screen's switch. */
    private void webProtectionOff() throws Exception {
        web = true;
        ScreenApp.setRoot("settings", new SimpleEventBus());
        ScreenApp.setRoot("initialized", true);
        // A fresh web filter control, as in a new process: one an earlier test left keeps that test's receiver.
        ReflectionHelpers.setField(AppRoot.getAntiPhishingSettings(), "filterControl", null);
        OptionRegistry.getTimingOptions().setActive(false);
    }
}
