package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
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
import com.evvania.kmsshared.UpdateTask;
import com.evvania.kmsshared.settings.ServiceLocator;
import com.evvania.kmsshared.settings.UpdateSettings;
import com.evvania.standin.UpdateServer;
import com.norsavia.antivirus.BasesStorage;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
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
 * the application, which cancels the queued update: it stops before it asks the update source.
 * (Starting one, KMSApplication.runUpdate, needs licence feature 2, which nothing grants here: the
 * test queues the task runUpdate queues.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class UpdateBasesMenuButtonTest {

    @After
    public void tearDown() {
        AppRoot.reset();
    }

    @Test(timeout = 60000)
    public void whileAnUpdateRunsTheMenuButtonCancelsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SimpleEventBus bus = new SimpleEventBus();
        HostActivity host = openMainMenu(bus);
        // The SDK the update runs on, over empty bases, and an update source (stand-in).
        System.loadLibrary("signature_checker");
        File bases = new File(Files.createTempDirectory("bases").toFile(), "bases");
        assertTrue(BasesStorage.getInstance().setBasesDir(bases));
        SdkController.getInstance().initSdk(app, bases, new StateFileStorage(app, 0), 0, app.getPackageName());
        UpdateServer server = new UpdateServer(Files.createTempDirectory("source").toFile());
        System.setProperty("kms.update.server", server.getUrl());
        // The update the application queued (as runUpdate queues it), held at its start until the press.
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch pressed = new CountDownLatch(1);
        bus.register(AntivirusEventMessage.class, new EventListener<AntivirusEventMessage>() {
            @Override
            public void onEvent(AntivirusEventMessage event) {
                if (event.getValue() == AntivirusEventType.BasesUpdateStarted) {
                    started.countDown();
                    try {
                        pressed.await(20, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                    }
                }
            }
        });
        AtomicBoolean cancelled = new AtomicBoolean(false);
        Thread update = KMSApplication.getTaskQueue().submit(1, new UpdateTask(false, cancelled), 1, cancelled).thread;
        try {
            assertTrue(started.await(20, TimeUnit.SECONDS));
            bus.post(AntivirusEventType.BasesUpdateStateChanged.newEvent(
                    BasesUpdateState.startedState(AntivirusUpdateReason.User)));
            shadowOf(Looper.getMainLooper()).idle();
            View button = findText(host.getWindow().getDecorView(), host.getString(R.string.kis_menu_update_cancel));
            assertNotNull(button);

            button.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(cancelled.get());
        } finally {
            pressed.countDown();
            update.join(20000);
            server.close();
            System.clearProperty("kms.update.server");
        }
        // The cancelled update stopped before it asked the update source.
        assertEquals(0, server.getRequestCount());
    }

    /**
     * A press on the update button goes through the main screen's handler to the application, whose
     * licence check (feature 2, not granted here) refuses it: no update is queued or dated.
     */
    @Test
    public void withoutALicenceTheUpdateButtonStartsNoUpdate() throws Exception {
        HostActivity host = openMainMenu(new SimpleEventBus());
        UpdateSettings settings = (UpdateSettings) ServiceLocator.getInstance().get(3);
        Object lastStarted = settings.get(4);

        View button = findText(host.getWindow().getDecorView(), host.getString(R.string.kis_menu_update));
        assertNotNull(button);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(KMSApplication.getTaskQueue().hasTask(1));
        assertEquals(lastStarted, settings.get(4));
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
    static HostActivity openMainMenu(SimpleEventBus bus) throws Exception {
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

    static View findText(View view, String text) {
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
