package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrarex.kashell.remote.KashellRemoteService;
import com.dorrarex.kashell.remote.KashellRemoteServiceTest;
import com.evvania.BinderClient;
import com.evvania.KisTheme;
import com.evvania.R;
import com.evvania.ScreenApp;
import com.evvania.StoredSecretCode;
import com.evvania.UiEventType;
import com.evvania.issues.AntiPhishingDisabledIssue;
import com.evvania.gui.KMSHelpActivity;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;
import com.evvania.selfprotection.DeviceAdmin;
import com.evvania.standin.LicenseServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The main menu's settings button, through the main screen's handler, opens the settings screen;
 * it lists the settings groups, and choosing a group shows that group's panel. The licence request
 * opens it at the licence panel. The menu's call and SMS button starts the filter's wizard without
 * its permissions, and opens the filter's mode dialog with them. A premium page's buy opens it at the
 * activation code panel, whose code the licence server refuses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class SettingsActivityTest {

    private final boolean ready = OptionRegistry.getAlertOptions().isReady();
    private final int priority = OptionRegistry.getAlertOptions().getPriority();
    private final boolean warning = OptionRegistry.getRecordOptions().isEnabled();
    private final boolean privacyLocked = OptionRegistry.getPulseOptions().isLocked();
    private final boolean smsProtection = OptionRegistry.getTimingOptions().isEnabled();
    private final int screensShown = ReflectionHelpers.getStaticField(ScreenLockTimer.class, "activeCount");
    private final long lastShown = ReflectionHelpers.getStaticField(ScreenLockTimer.class, "releasedAt");
    private final boolean lockDue = ReflectionHelpers.getStaticField(ScreenLockTimer.class, "locked");
    private final Object simWatchNumber = OptionRegistry.getNetOptions().getValue(3);
    @Rule
    public final StoredSecretCode storedCode = new StoredSecretCode();

    private final SimpleEventBus bus = new SimpleEventBus();
    private HostActivity host;
    private MainMenuFragment menu;

    @After
    public void tearDown() {
        OptionRegistry.getAlertOptions().setValue(1, ready);
        OptionRegistry.getAlertOptions().setPriority(priority);
        OptionRegistry.getRecordOptions().setEnabled(warning);
        OptionRegistry.getPulseOptions().setLocked(privacyLocked);
        OptionRegistry.getPulseOptions().saveAll();
        OptionRegistry.getTimingOptions().setEnabled(smsProtection);
        OptionRegistry.getTimingOptions().saveAll();
        ReflectionHelpers.setStaticField(ScreenLockTimer.class, "activeCount", screensShown);
        ReflectionHelpers.setStaticField(ScreenLockTimer.class, "releasedAt", lastShown);
        ReflectionHelpers.setStaticField(ScreenLockTimer.class, "locked", lockDue);
        OptionRegistry.getNetOptions().setValue(3, simWatchNumber);
        OptionRegistry.getNetOptions().saveAll();
        AppRoot.reset();
    }

    /** The main screen, its menu and the settings handler, as the program joins them. */
    @Before
    public void setUp() throws Exception {
        ScreenApp.setRoot("settings", bus);
        ScreenApp.setRoot("initialized", true);
        ScreenApp.setRoot("application", RuntimeEnvironment.getApplication());
        // Past the first run, as when the main menu shows (a screen would hand over to the setup
        // wizard and finish).
        OptionRegistry.getAlertOptions().markReady();
        // Protection is up, as when the program runs (the quarantine panel reads the antivirus).
        System.loadLibrary("scan_engine");
        Utils.initAntivirus(RuntimeEnvironment.getApplication(), "1");
        Field started = KMSApplication.class.getDeclaredField("started");
        started.setAccessible(true);
        started.set(RuntimeEnvironment.getApplication(), Boolean.TRUE);
        ScreenApp.setRoot("theme", new KisTheme(R.style.KisAppTheme, R.drawable.kis_menu_bubble_opened,
                R.drawable.kis_menu_bubble_closed));
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        bus.register(UiEventWithResult.class, SettingsPanelHandler.create(new MainActivityController(host, 0)));
        host.setContentView(R.layout.kis_activity_main);
        menu = new MainMenuFragment();
        host.getSupportFragmentManager().beginTransaction().add(R.id.menu_fragment_container, menu).commit();
        host.getSupportFragmentManager().executePendingTransactions();
    }

    /** The settings screen the main screen started. */
    private SettingsActivity openedSettings() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    /** The settings screen opened at a panel (its menu id), as SettingsNavigator starts it. */
    private ActivityController<SettingsActivity> openedAt(int menuId) {
        SettingsNavigator.openSettingsAt(host, menuId);
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(SettingsActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    @Test
    public void theSettingsButtonOpensTheGroupsAndAChosenGroupsPanel() throws Exception {
        // A device without telephony: its rows leave out the privacy, call and SMS groups, so a
        // row's position is not its group's menu id (the second row is anti-theft, menu 2).
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        new SettingsMenuButton(menu).onClick();
        SettingsActivity settings = openedSettings();
        ListView groups = settings.groupsFragment.getListView();
        String[] titles = settings.getResources().getStringArray(R.array.settings_groups_no_radio);
        assertEquals(titles.length, groups.getAdapter().getCount());
        // Each row is drawn with its group's title and icon.
        for (int i = 0; i < titles.length; i++) {
            View row = groups.getAdapter().getView(i, null, groups);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.settingItemText)).getText().toString());
            assertNotNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());
        }
        SettingsDetailFragment first = settings.groupsFragment.getDetailFragment();
        assertEquals(0, first.getSizeArgument());
        assertTrue(first.isVisible());

        groups.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        SettingsDetailFragment chosen = settings.groupsFragment.getDetailFragment();
        assertEquals(2, chosen.getSizeArgument());
        assertEquals(1, groups.getCheckedItemPosition());
        assertTrue(chosen.isVisible());
        assertFalse(first.isVisible());
    }

    /**
     * On a phone, the SMS protection group's switch (menu 5) asks for its permissions first; once
     * the user grants them (the screen turned meanwhile keeps itself, as its and its groups'
     * onConfigurationChanged expect), the answer reaches the panel and the switch turns on; it is
     * stored, and shown on when the screen is opened again.
     */
    @Test
    public void theSmsProtectionSwitchTurnsOnOnceItsPermissionsAreGranted() {
        OptionRegistry.getTimingOptions().setEnabled(false);
        new SettingsMenuButton(menu).onClick();
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        SettingsActivity settings = screen.get();
        ListView groups = settings.groupsFragment.getListView();
        int row = MenuItemIds.getPositionOf(5);
        groups.performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = (ListView) settings.groupsFragment.getDetailFragment().getView().findViewById(R.id.settingsDetailListView);
        shadowOf(rows).populateItems();
        rows.getChildAt(1).performClick();
        assertFalse(OptionRegistry.getTimingOptions().isEnabled());

        ShadowActivity.PermissionsRequest request = shadowOf(settings).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        RuntimeEnvironment.setQualifiers("+land");
        screen.configurationChange();
        settings = screen.get();
        settings.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(OptionRegistry.getTimingOptions().isEnabled());
        // Stored: the screen opened again shows the switch on.
        screen.pause().stop().destroy();
        new SettingsMenuButton(menu).onClick();
        settings = openedSettings();
        settings.groupsFragment.getListView().performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
        rows = (ListView) settings.groupsFragment.getDetailFragment().getView().findViewById(R.id.settingsDetailListView);
        shadowOf(rows).populateItems();
        assertTrue(((ToggleSwitch) rows.getChildAt(1).findViewById(R.id.settings_item_switch)).isChecked());
    }

    /**
     * The settings screen's top bar shows no button that answers no tap: its main window button is
     * set up only by the older settings screen (SettingsMainActivity, which finishes on it); here
     * the action bar's Up leaves the screen.
     */
    @Test
    public void theTopBarShowsNoButtonThatDoesNothing() {
        new SettingsMenuButton(menu).onClick();
        View mainWindow = openedSettings().findViewById(R.id.mainWindowBtn);
        assertFalse("the main window button is shown and nothing answers its tap",
                mainWindow.isShown() && !mainWindow.hasOnClickListeners());
    }

    /** The shown panel's options menu holds its help (kms_menu_settings), which opens the help screen. */
    @Test
    public void theShownPanelsMenuOpensItsHelp() {
        new SettingsMenuButton(menu).onClick();
        SettingsActivity settings = openedSettings();
        RoboMenu options = new RoboMenu(settings);
        settings.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, options);
        assertNotNull(options.findItem(R.id.menu_help));
        shadowOf(settings).clickMenuItem(R.id.menu_help);
        assertEquals(KMSHelpActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The main screen's licence request opens the settings screen at the licence panel (menu 16);
     * opened at a panel, Back closes the screen.
     */
    @Test
    public void theLicenceRequestOpensTheLicencePanel() {
        bus.post(UiEventType.LicensePurchaseRequested.newEvent());
        SettingsActivity settings = openedSettings();
        SettingsDetailFragment shown = settings.groupsFragment.getDetailFragment();
        assertEquals(16, shown.getSizeArgument());
        assertTrue(shown.isVisible());
        assertFalse(settings.isFinishing());

        settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(settings.isFinishing());
    }

    /**
     * The settings screen left, a client's licence check (the remote service's refresh) is reported
     * done: the closed screen's panel, still a listener of the licence controller, is not updated.
     */
    @Test
    public void aClientsLicenceCheckAfterTheSettingsScreenIsLeftIsReportedDone() throws Exception {
        new SettingsMenuButton(menu).onClick();
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(SettingsActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().pause().stop().destroy();
        IBinder service = new RemoteServiceImpl(Robolectric.buildService(KashellRemoteService.class).create().get());
        List<String> events = new ArrayList<>();
        KashellRemoteServiceTest.registerLicenseCallback(service, events);
        BinderClient.call(service, 8, null); // refresh
        assertEquals(Collections.singletonList("licence 0"), events);
    }

    @Test
    public void theMainMenusCallButtonOpensTheWizardThenTheModeDialog() {
        OptionRegistry.getAlertOptions().setPriority(0);
        OptionRegistry.getRecordOptions().setEnabled(false); // no platform warning first
        CallSmsStatusMenuButton button = new CallSmsStatusMenuButton(menu);

        button.onClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WizardActivity2.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.allPermissions);
        button.onClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.getSupportFragmentManager().findFragmentByTag(AntispamDialog.TAG).isAdded());
    }

    /** The main menu's privacy button opens the privacy dialog. */
    @Test
    public void theMainMenusPrivacyButtonOpensThePrivacyDialog() {
        OptionRegistry.getRecordOptions().setEnabled(false); // no platform warning first
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.phonePermissions);

        new PrivacyProtectionMenuButton(menu).onClick();
        shadowOf(Looper.getMainLooper()).idle();

        int shown = 0;
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PrivacyProtectionDialog) shown++;
        }
        assertEquals(1, shown);
    }

    /** The settings screen at the privacy panel (menu 1) with protection on and no code entered yet. */
    private ActivityController<SettingsActivity> openPrivacyPanelLocked() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.phonePermissions);
        OptionRegistry.getPulseOptions().setLocked(true);
        ReflectionHelpers.setStaticField(ScreenLockTimer.class, "activeCount", 0);
        ReflectionHelpers.setStaticField(ScreenLockTimer.class, "releasedAt", 0L);
        ReflectionHelpers.setStaticField(ScreenLockTimer.class, "locked", false);
        return openedAt(1);
    }

    /**
     * The settings screen at the privacy panel (menu 1, protection on), left for a minute: when it
     * comes back, the panel shows the secret code prompt in place of its rows until the user's code
     * (the activity hands the panel its resume before its own, and the fragment resumes again after).
     */
    @Test
    public void thePrivacyPanelAsksForTheCodeWhenTheScreenComesBackAfterAMinute() {
        ActivityController<SettingsActivity> screen = openPrivacyPanelLocked();
        View panel = screen.get().groupsFragment.getDetailFragment().getView();
        assertNotNull(panel.findViewById(R.id.settingsDetailListView));

        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(1));
        screen.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(panel.findViewById(R.id.settingsDetailListView));
        for (String key : new String[] {"4", "7", "1", "1", "12"}) {
            panel.findViewWithTag(key).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(panel.findViewById(R.id.settingsDetailListView));
    }

    /**
     * On a phone held sideways, the privacy panel's code prompt keeps every key within reach: the
     * pad scrolls, so its Enter key, brought into view, is on screen with its full height.
     */
    @Test
    @Config(qualifiers = "land")
    public void theCodePromptsEnterKeyCanBeReachedOnAPhoneHeldSideways() {
        ActivityController<SettingsActivity> screen = openPrivacyPanelLocked();
        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(1));
        screen.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();

        View enter = screen.get().groupsFragment.getDetailFragment().getView().findViewWithTag("12");
        enter.requestRectangleOnScreen(new Rect(0, 0, enter.getWidth(), enter.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect area = new Rect();
        screen.get().findViewById(android.R.id.content).getGlobalVisibleRect(area);
        RecoveryCodeActivityTest.assertWhollyShownIn(enter, area);
    }

    /**
     * On a narrow upright screen, Back on a chosen group (menu 2, anti-theft) returns to the first group
     * and leaves the screen open.
     */
    @Test
    public void backOnAChosenGroupReturnsToTheFirst() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        new SettingsMenuButton(menu).onClick();
        SettingsActivity settings = openedSettings();
        settings.groupsFragment.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, settings.groupsFragment.getDetailFragment().getSizeArgument());

        settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(settings.isFinishing());
        assertEquals(0, settings.groupsFragment.getDetailFragment().getSizeArgument());
        assertTrue(settings.groupsFragment.getDetailFragment().isVisible());
    }

    /**
     * The settings screen at the anti-theft panel (menu 2) with the device administrator active
     * shows anti-theft on; the administrator switched off while the screen is away (the system's
     * device administrators), the panel's header shows it off when the screen comes back, and its
     * action asks for the administrator again rather than opening the portal.
     */
    @Test
    public void theAntiTheftHeaderFollowsTheAdministratorSwitchedOffWhileAway() {
        Context app = RuntimeEnvironment.getApplication();
        DevicePolicyManager policy = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(app, DeviceAdmin.class);
        shadowOf(policy).setActiveAdmin(admin);
        ActivityController<SettingsActivity> screen = openedAt(2);
        TextView action = (TextView) screen.get().groupsFragment.getDetailFragment().getView().findViewById(R.id.status_action);
        assertEquals(app.getString(R.string.settings_detail_at_enabled_action), action.getText().toString());

        screen.pause().stop();
        policy.removeActiveAdmin(admin);
        screen.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.settings_detail_at_disabled_action), action.getText().toString());
        action.performClick();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, shadowOf(screen.get()).getNextStartedActivity().getAction());
    }

    /**
     * The settings screen at another panel (menu 0): with the administrator switched off while the
     * screen is away, the anti-theft panel (menu 2) chosen once the screen is back shows anti-theft off.
     */
    @Test
    public void theAntiTheftHeaderChosenAfterTheScreenIsBackFollowsTheAdministrator() {
        Context app = RuntimeEnvironment.getApplication();
        DevicePolicyManager policy = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(app, DeviceAdmin.class);
        shadowOf(policy).setActiveAdmin(admin);
        ActivityController<SettingsActivity> screen = openedAt(0);

        screen.pause().stop();
        policy.removeActiveAdmin(admin);
        screen.restart().start().resume();
        screen.get().groupsFragment.selectGroup(2);
        shadowOf(Looper.getMainLooper()).idle();

        TextView action = (TextView) screen.get().groupsFragment.getDetailFragment().getView().findViewById(R.id.status_action);
        assertEquals(app.getString(R.string.settings_detail_at_disabled_action), action.getText().toString());
    }

    /** With web protection off, its issue's fix opens the settings at the web protection panel (menu 4). */
    @Test
    public void theWebProtectionIssueOpensTheWebProtectionPanel() {
        AntiPhishingDisabledIssue.create(AppRoot.getAntiPhishingSettings().isActive()).refresh();
        SettingsDetailFragment shown = openedSettings().groupsFragment.getDetailFragment();
        assertEquals(4, shown.getSizeArgument());
        assertTrue(shown.isVisible());
    }

    /**
     * Activation by code as the program offers it without a licence: a premium page's description,
     * its buy button, opens the settings at the activation code panel (17); a code typed there goes
     * to the licence server, which refuses it, and the screen shows the refusal.
     */
    @Test
    public void aCodeFromThePremiumPagesBuyIsRefusedByTheLicenceServer() throws Exception {
        LicenseServer server = new LicenseServer();
        System.setProperty("kms.license.server", server.getAddress());
        try {
            PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class,
                    PremiumActivity.createIntent(host, 1)).setup().get();
            for (Fragment page : premium.getSupportFragmentManager().getFragments()) {
                if (page instanceof PremiumFeatureFragment && page.isResumed()) {
                    page.getView().findViewById(R.id.show_description).performClick();
                    break;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            ((AlertDialog2) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(premium).getNextStartedActivity();
            SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
            assertEquals(17, settings.groupsFragment.getDetailFragment().getSizeArgument());

            ((EditText) settings.findViewById(R.id.enter_code_edit)).setText("ABCDE-FGHIJ-KLMNO-PQRST");
            settings.findViewById(R.id.enter_code_activate).performClick();
            // 30 s at most, for a slow machine.
            for (int i = 0; i < 600 && settings.getSupportFragmentManager()
                    .findFragmentByTag(InternetConnectionDialog.TAG) == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("POST /activate code=ABCDE-FGHIJ-KLMNO-PQRST", server.getReceived().get(0));
            assertNotNull(settings.getSupportFragmentManager().findFragmentByTag(InternetConnectionDialog.TAG));
        } finally {
            System.clearProperty("kms.license.server");
            server.close();
        }
    }

    /**
     * The SIM watch panel (menu 13): a phone number saved in the dialog its row opens shows in
     * that row once the dialog has closed (the screen's window has the focus again).
     */
    @Test
    public void theSimWatchPanelShowsThePhoneNumberItsDialogSaved() {
        ActivityController<SettingsActivity> screen = openedAt(13);
        ListView rows = screen.get().groupsFragment.getDetailFragment().getView().findViewById(R.id.settingsDetailListView);
        shadowOf(rows).populateItems();
        rows.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.windowFocusChanged(false);
        AlertDialog2 dialog = (AlertDialog2) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.phone_number)).setText("+15550001");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.windowFocusChanged(true);

        shadowOf(rows).populateItems();
        assertEquals("+15550001", ((TextView) rows.getChildAt(3).findViewById(R.id.subText)).getText().toString());
    }
}
