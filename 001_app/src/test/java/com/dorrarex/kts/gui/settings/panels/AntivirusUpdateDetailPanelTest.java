package com.dorrarex.kts.gui.settings.panels;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.evvania.ScreenApp;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.ScheduleCallback;
import com.evvania.kmsshared.Scheduler;

import app.core.DetailPanelFactory;
import app.core.OptionRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The update schedule chosen on the update settings panel (settings page 9) arms the program's
 * timed update (Scheduler task 1, which runs KMSApplication.runUpdate), and "off" disarms it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class AntivirusUpdateDetailPanelTest {

    private Scheduler scheduler;
    private Object mode;

    /** The scheduler and the options are static: they are put back as they were. */
    @Before
    public void keepState() {
        scheduler = KMSApplication.scheduler;
        mode = OptionRegistry.getLogOptions().getValue(3);
    }

    @After
    public void restoreState() {
        KMSApplication.scheduler.disable(1);
        KMSApplication.scheduler = scheduler;
        OptionRegistry.getLogOptions().setValue(3, mode);
        OptionRegistry.getLogOptions().saveAll();
    }

    @Test
    public void theChosenScheduleArmsTheTimedUpdateAndOffDisarmsIt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        KMSApplication.scheduler = new Scheduler(activity.getApplication(), new ScheduleCallback());
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        AntivirusUpdateDetailPanel panel =
                (AntivirusUpdateDetailPanel) DetailPanelFactory.createPanel(activity.getLayoutInflater(), 9, fragment);

        OptionRegistry.getLogOptions().setValue(3, 0); // weekly, not armed yet
        chooseMode(panel, 1); // daily
        assertTrue(KMSApplication.scheduler.isEnabled(1));
        chooseMode(panel, 2); // off
        assertFalse(KMSApplication.scheduler.isEnabled(1));
    }

    /** The mode dialog's choice, as its list hands it to the panel's listener. */
    private static void chooseMode(AntivirusUpdateDetailPanel panel, int which) {
        Dialog dialog = panel.createDialog(0);
        panel.new DialogSelectModeListener().onClick(dialog, which);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
