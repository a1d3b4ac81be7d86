package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvania.KisTheme;
import com.evvania.R;
import com.evvania.ScreenApp;
import com.evvania.antivirus.AntivirusEventType;
import com.evvania.antivirus.AntivirusUpdateReason;
import com.evvania.kmsshared.KMSApplication;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

/**
 * The main menu's update button while a bases update runs: the update's state event turns it into
 * a cancel button, and a press goes through the main screen's handler (SettingsPanelHandler) to
 * the application, which cancels the queued update. (Starting one, KMSApplication.runUpdate, needs
 * licence feature 2, which nothing grants here: UpdateTaskTest runs the task it queues.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class UpdateBasesMenuButtonTest {

    @After
    public void tearDown() {
        AppRoot.reset();
    }

    @Test
    public void whileAnUpdateRunsTheMenuButtonCancelsIt() throws Exception {
        SimpleEventBus bus = new SimpleEventBus();
        HostActivity host = openMainMenu(bus);

        // The update the application queued (as runUpdate queues it), waiting here until the test ends.
        final CountDownLatch end = new CountDownLatch(1);
        AtomicBoolean cancelled = new AtomicBoolean(false);
        KMSApplication.getTaskQueue().submit(1, new Runnable() {
            @Override
            public void run() {
                try {
                    end.await();
                } catch (InterruptedException e) {
                }
            }
        }, 1, cancelled);
        try {
            bus.post(AntivirusEventType.BasesUpdateStateChanged.newEvent(
                    BasesUpdateState.startedState(AntivirusUpdateReason.User)));
            shadowOf(Looper.getMainLooper()).idle();
            View button = findText(host.getWindow().getDecorView(), host.getString(R.string.kis_menu_update_cancel));
            assertNotNull(button);

            button.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(cancelled.get());
        } finally {
            end.countDown();
        }
    }

    /** The clickable view holding the text. */
    /**
     * Without a licence the safe browser button is locked: a press shows the premium dialog and,
     * through the same handler, opens the premium screen on the wizard's tab.
     */
    @Test
    public void aLockedButtonOpensThePremiumWizard() throws Exception {
        HostActivity host = openMainMenu(new SimpleEventBus());

        View button = findText(host.getWindow().getDecorView(), host.getString(R.string.kis_menu_safe_browser));
        assertNotNull(button);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(ShadowView.innerText(dialog.getWindow().getDecorView())
                .contains(host.getString(R.string.str_premium_all_message)));
        Intent premium = shadowOf(host).getNextStartedActivity();
        assertEquals(PremiumActivity.class.getName(), premium.getComponent().getClassName());
        // The premium screen takes the wizard's tab from the request and closes the menu's dialog.
        Robolectric.buildActivity(PremiumActivity.class, premium).create();
        assertFalse(dialog.isShowing());
    }

    /** The main screen with its menu, its handler on the bus, as the program's start makes them. */
    private static HostActivity openMainMenu(SimpleEventBus bus) throws Exception {
        ScreenApp.setRoot("settings", bus);
        ScreenApp.setRoot("initialized", true);
        ScreenApp.setRoot("application", RuntimeEnvironment.getApplication());
        // The theme as the program's start gives it.
        ScreenApp.setRoot("theme", new KisTheme(R.style.KisAppTheme, R.drawable.kis_menu_bubble_opened,
                R.drawable.kis_menu_bubble_closed));
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        bus.register(UiEventWithResult.class, SettingsPanelHandler.create(new MainActivityController(host, 0)));
        host.setContentView(R.layout.kis_activity_main);
        MainMenuFragment menu = new MainMenuFragment();
        host.getSupportFragmentManager().beginTransaction().add(R.id.menu_fragment_container, menu).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        return host;
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            View clickable = view;
            while (clickable != null && !clickable.isClickable()) {
                clickable = (View) clickable.getParent();
            }
            return clickable;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
