package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvania.KisTheme;
import com.evvania.StoredSecretCode;
import com.evvania.R;
import com.evvania.UiEventType;
import com.evvania.privacyprotection.PPItemsStorage;
import com.evvania.privacyprotection.PrivacyProtectionEventType;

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
import org.robolectric.util.ReflectionHelpers;
import com.evvania.ScreenApp;

/**
 * The secret code prompt (the dialog in front of locked screens, and the one settings panels show
 * in place of their content) lets only the code the user set through.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class SecretCodeDialogFragmentTest {

    private FragmentActivity host;
    @Rule
    public final StoredSecretCode storedCode = new StoredSecretCode();

    private final boolean protectionOn = OptionRegistry.getPulseOptions().isLocked();
    private final int screensShown = ReflectionHelpers.getStaticField(ScreenLockTimer.class, "activeCount");
    private final long lastShown = ReflectionHelpers.getStaticField(ScreenLockTimer.class, "releasedAt");
    private final boolean lockDue = ReflectionHelpers.getStaticField(ScreenLockTimer.class, "locked");
    private final boolean flowAway = ReflectionHelpers.getStaticField(ScreenLockTimer.class, "pending");

    @After
    public void tearDown() {
        OptionRegistry.getPulseOptions().setLocked(protectionOn);
        OptionRegistry.getPulseOptions().saveAll();
        ReflectionHelpers.setStaticField(ScreenLockTimer.class, "activeCount", screensShown);
        ReflectionHelpers.setStaticField(ScreenLockTimer.class, "releasedAt", lastShown);
        ReflectionHelpers.setStaticField(ScreenLockTimer.class, "locked", lockDue);
        ReflectionHelpers.setStaticField(ScreenLockTimer.class, "pending", flowAway);
        AppRoot.reset();
    }

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.phonePermissions);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void theDialogRefusesAWrongCodeAndStays() {
        SecretCodeDialogFragment.show(host.getSupportFragmentManager(), UiEventType.OpenPrivacyProtectionHiddenContacts);
        shadowOf(Looper.getMainLooper()).idle();
        SecretCodeDialogFragment dialog = (SecretCodeDialogFragment) host.getSupportFragmentManager()
                .findFragmentByTag(SecretCodeDialogFragment.class.getSimpleName());
        View pad = dialog.getDialog().getWindow().getDecorView();

        type(pad, "1234");
        assertTrue(dialog.getDialog().isShowing());
        assertTrue(((TextView) pad.findViewById(R.id.TextEnterCode)).getText().toString()
                .contains(host.getString(R.string.str_enter_code_wrong)));
        // The typed code is cleared, and a part of the right code is no code either.
        assertEquals("", ((TextView) pad.findViewById(R.id.CodeText)).getText().toString());
        type(pad, "471");
        assertTrue(dialog.getDialog().isShowing());
    }

    /** The pad says what it asks for (PinPadView sets its hint view only for a wrong code, then puts back what it held). */
    @Test
    public void thePadAsksForTheCode() {
        assertEquals(host.getString(R.string.str_enter_code_title),
                ((TextView) shownPad().findViewById(R.id.TextEnterCode)).getText().toString());
    }

    /** The pad shows no Menu key: the code prompt (SecretCodeChecker.onMenu) handles none. */
    @Test
    public void thePadOffersNoKeyItDoesNotHandle() {
        assertFalse(shownPad().findViewWithTag("11").isShown());
    }

    /**
     * The privacy panel (settings menu 1), opened when the program was out of sight for a minute with
     * the privacy protection on, shows the code prompt in place of its rows until the user's code.
     */
    @Test
    public void thePrivacyPanelAsksForTheCodeAfterAMinuteAway() throws Exception {
        ScreenApp.setRoot("settings", new SimpleEventBus());
        ScreenApp.setRoot("initialized", true);
        OptionRegistry.getPulseOptions().setLocked(true);
        // The program's last screen pauses, a minute passes. A recovery code screen came and went
        // before: like the other code screens, it does not count itself out on pause.
        ReflectionHelpers.setStaticField(ScreenLockTimer.class, "activeCount", 1);
        ReflectionHelpers.setStaticField(ScreenLockTimer.class, "pending", false); // no outside flow an earlier test left
        Robolectric.buildActivity(RecoveryCodeActivity.class,
                PinRecoveryIntents.createIntent(RuntimeEnvironment.getApplication())).setup().pause().stop().destroy();
        ScreenLockTimer.release();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(1));

        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, SettingsDetailFragment.newInstance(1)).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        View screen = host.getWindow().getDecorView();

        type(screen, "7411");
        assertNull(screen.findViewById(R.id.settingsDetailListView));
        type(screen, "4711");
        assertNotNull(screen.findViewById(R.id.settingsDetailListView));
    }

    /**
     * Hidden contacts asked for through the main screen's handler while the lock is due: the code
     * prompt comes first, and the user's code closes it and opens the hidden contacts.
     */
    @Test
    public void theRightCodeClosesTheDialogAndGoesOnToWhatWasAsked() throws Exception {
        SimpleEventBus bus = new SimpleEventBus();
        ScreenApp.setRoot("settings", bus);
        ScreenApp.setRoot("initialized", true);
        ScreenApp.setRoot("theme", new KisTheme(R.style.KisAppTheme, R.drawable.kis_menu_bubble_opened,
                R.drawable.kis_menu_bubble_closed));
        HostActivity main = Robolectric.buildActivity(HostActivity.class).setup().get();
        bus.register(UiEventWithResult.class, SettingsPanelHandler.create(new MainActivityController(main, 0)));
        ReflectionHelpers.setStaticField(ScreenLockTimer.class, "locked", true);

        bus.post(UiEventType.OpenPrivacyProtectionHiddenContacts.newEvent());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        SecretCodeDialogFragment dialog = (SecretCodeDialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag(SecretCodeDialogFragment.class.getSimpleName());
        type(dialog.getDialog().getWindow().getDecorView(), "4711");

        assertNull(main.getSupportFragmentManager().findFragmentByTag(SecretCodeDialogFragment.class.getSimpleName()));
        assertEquals(HiddenContactsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The dialog made anew with its screen (turned) keeps what it was asked for: the code then posts it. */
    @Test
    public void theDialogKeepsItsRequestWhenItsScreenIsRecreated() throws Exception {
        SimpleEventBus bus = new SimpleEventBus();
        ScreenApp.setRoot("settings", bus);
        ScreenApp.setRoot("initialized", true);
        List<UiEventType> posted = postedOn(bus);
        ActivityController<FragmentActivity> screen =
                Robolectric.buildActivity(FragmentActivity.class).setup();
        SecretCodeDialogFragment.show(screen.get().getSupportFragmentManager(), UiEventType.ChangePrivacyProtectionMode);
        shadowOf(Looper.getMainLooper()).idle();

        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        SecretCodeDialogFragment dialog = (SecretCodeDialogFragment) screen.get().getSupportFragmentManager()
                .findFragmentByTag(SecretCodeDialogFragment.class.getSimpleName());
        type(dialog.getDialog().getWindow().getDecorView(), "4711");

        assertEquals(Collections.singletonList(UiEventType.ChangePrivacyProtectionMode), posted);
    }

    /** Without the phone permissions (which the privacy protection needs) the dialog closes itself. */
    @Test
    public void withoutThePhonePermissionsTheDialogClosesItself() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PermissionHelper.phonePermissions);
        SecretCodeDialogFragment.show(host.getSupportFragmentManager(), UiEventType.OpenPrivacyProtectionHiddenContacts);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(host.getSupportFragmentManager().findFragmentByTag(SecretCodeDialogFragment.class.getSimpleName()));
    }

    /**
     * A tap on the privacy panel's switch row (beside the switch) asks the main screen for one mode
     * change, as a tap on the switch does.
     */
    @Test
    public void aTapOnThePrivacyPanelsSwitchRowAsksForOneModeChange() throws Exception {
        SimpleEventBus bus = new SimpleEventBus();
        ScreenApp.setRoot("settings", bus);
        ScreenApp.setRoot("initialized", true);
        OptionRegistry.getPulseOptions().setLocked(true); // the panel shows its rows with the protection on
        ReflectionHelpers.setStaticField(ScreenLockTimer.class, "locked", false);
        ReflectionHelpers.setStaticField(ScreenLockTimer.class, "releasedAt", 0L);
        List<UiEventType> posted = postedOn(bus);
        PPItemsStorage.getInstance().addPhone("+15550100"); // something to hide
        try {
            host.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, SettingsDetailFragment.newInstance(1)).commit();
            host.getSupportFragmentManager().executePendingTransactions();
            shadowOf(Looper.getMainLooper()).idle();
            ListView rows = (ListView) host.findViewById(R.id.settingsDetailListView);

            rows.getChildAt(2 - rows.getFirstVisiblePosition()).performClick();
        } finally {
            PPItemsStorage.getInstance().removeAll();
        }

        assertEquals(Collections.singletonList(UiEventType.ChangePrivacyProtectionMode), posted);
    }

    /** Turned on while the privacy dialog is open, its switch shows the protection on. */
    @Test
    public void thePrivacyDialogsSwitchShowsTheProtectionTurnedOnMeanwhile() throws Exception {
        SimpleEventBus bus = new SimpleEventBus();
        ScreenApp.setRoot("settings", bus);
        ScreenApp.setRoot("initialized", true);
        ScreenApp.setRoot("application", RuntimeEnvironment.getApplication());
        PrivacyProtectionDialog.show(host.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();

        bus.post(PrivacyProtectionEventType.Enabled.newEvent(null));
        shadowOf(Looper.getMainLooper()).idle();

        PrivacyProtectionDialog dialog = null;
        for (android.support.v4.app.Fragment shown : host.getSupportFragmentManager().getFragments()) {
            if (shown instanceof PrivacyProtectionDialog) dialog = (PrivacyProtectionDialog) shown;
        }
        assertTrue(((ToggleSwitch) dialog.getDialog().findViewById(R.id.dialog_li_switch)).isChecked());
    }

    /** The requests posted on the bus from now on, in their order. */
    private static List<UiEventType> postedOn(SimpleEventBus bus) {
        final List<UiEventType> posted = new ArrayList<>();
        bus.register(UiEventWithResult.class, new EventListener<UiEventWithResult>() {
            @Override
            public void onEvent(UiEventWithResult event) {
                posted.add(event.getValue());
            }
        });
        return posted;
    }

    private View shownPad() {
        SecretCodeDialogFragment.show(host.getSupportFragmentManager(), UiEventType.OpenPrivacyProtectionHiddenContacts);
        shadowOf(Looper.getMainLooper()).idle();
        return ((SecretCodeDialogFragment) host.getSupportFragmentManager()
                .findFragmentByTag(SecretCodeDialogFragment.class.getSimpleName())).getDialog().getWindow().getDecorView();
    }

    /** Presses the digit keys (each key's tag is its number), then Enter (tag 12). */
    private static void type(View pad, String code) {
        for (char digit : code.toCharArray()) {
            pad.findViewWithTag(String.valueOf(digit)).performClick();
        }
        pad.findViewWithTag("12").performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
