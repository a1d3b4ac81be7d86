package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.evvania.KisTheme;
import com.evvania.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import com.evvania.ScreenApp;

/** What the main screen's handler opens for the call filter: its mode dialog stores the choice. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class SettingsPanelHandlerTest {

    private int mode;
    private final int priority = OptionRegistry.getAlertOptions().getPriority();
    private final boolean warning = OptionRegistry.getRecordOptions().isEnabled();

    /** The options are static: the filter mode is put back as it was. */
    @Before
    public void keepMode() {
        mode = AppRoot.getAntispamSettings().getMode();
    }

    @After
    public void restoreMode() {
        AppRoot.getAntispamSettings().setMode(mode);
        OptionRegistry.getAlertOptions().setPriority(priority);
        OptionRegistry.getRecordOptions().setEnabled(warning);
        AppRoot.reset();
    }

    @Test
    public void theFilterModeDialogStoresTheChosenMode() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        SettingsPanelHandler.openAntispamList(host);
        shadowOf(Looper.getMainLooper()).idle();
        AntispamDialog dialog = (AntispamDialog) host.getSupportFragmentManager().findFragmentByTag(AntispamDialog.TAG);

        ListView modes = ExclusionListPaneTest.findList(dialog.getDialog().getWindow().getDecorView());
        modes.performItemClick(modes.getChildAt(2), 2, modes.getItemIdAtPosition(2));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, AppRoot.getAntispamSettings().getMode());
        assertFalse(dialog.isAdded());
    }

    /**
     * The main menu's call and SMS button, as the start joins the menu to the handler: without the
     * filter's permissions it starts the filter's wizard, with them it opens the mode dialog.
     */
    @Test
    public void theMainMenusCallButtonOpensTheWizardThenTheModeDialog() throws Exception {
        OptionRegistry.getAlertOptions().setPriority(0);
        OptionRegistry.getRecordOptions().setEnabled(false); // no platform warning first
        SimpleEventBus bus = new SimpleEventBus();
        ScreenApp.setRoot("settings", bus);
        ScreenApp.setRoot("initialized", true);
        ScreenApp.setRoot("application", RuntimeEnvironment.getApplication());
        ScreenApp.setRoot("theme", new KisTheme(R.style.KisAppTheme, R.drawable.kis_menu_bubble_opened,
                R.drawable.kis_menu_bubble_closed));
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        bus.register(UiEventWithResult.class, SettingsPanelHandler.create(new MainActivityController(host, 0)));
        host.setContentView(R.layout.kis_activity_main);
        MainMenuFragment menu = new MainMenuFragment();
        host.getSupportFragmentManager().beginTransaction().add(R.id.menu_fragment_container, menu).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        CallSmsStatusMenuButton button = new CallSmsStatusMenuButton(menu);

        button.onClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WizardActivity2.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionHelper.allPermissions);
        button.onClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.getSupportFragmentManager().findFragmentByTag(AntispamDialog.TAG).isAdded());
    }
}
