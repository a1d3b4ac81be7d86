package app.core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
