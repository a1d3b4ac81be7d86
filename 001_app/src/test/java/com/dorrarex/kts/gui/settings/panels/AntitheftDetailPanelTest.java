package com.dorrarex.kts.gui.settings.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvania.ScreenApp;

import app.core.AlarmCommand;
import app.core.AlertDialog2;
import app.core.AntiTheftHeader;
import app.core.BlockDeviceCommand;
import app.core.LocationCommand;
import app.core.WipeDataCommand;
import com.dorrarex.kts.antitheft.remoting.AntiThiefCommandType;
import app.core.Command;
import app.core.AppRoot;
import app.core.AntiThiefSettings;
import app.core.DetailPanelFactory;
import app.core.ExclusionListPaneTest;
import app.core.PhotoCommand;
import app.core.SettingsDetailBase;
import app.core.SimpleEventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The anti-theft panel's allowed-commands dialog (the panel's row 2) lists the commands it saves
 * (locate, photo, wipe, alarm); the one checked and saved is enabled, no other, and the panel
 * shows it as allowed and its dialog ticked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class AntitheftDetailPanelTest {

    @After
    public void tearDown() {
        AntiThiefSettings settings = AppRoot.getAntiThiefSettings();
        settings.setPhotoEnabled(false);
        settings.setLocationEnabled(false);
        settings.setWipeEnabled(false);
        settings.setAlarmEnabled(false);
        AppRoot.reset();
    }

    private static String enabled(Command... commands) {
        String on = "";
        for (Command command : commands) {
            on += command.isEnabled() ? "1" : "0";
        }
        return on;
    }

    @Test
    public void aCommandCheckedAndSavedIsEnabled() throws Exception {
        ScreenApp.setRoot("settings", new SimpleEventBus());
        ScreenApp.setRoot("initialized", true);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        SettingsDetailBase panel = DetailPanelFactory.createPanel(activity.getLayoutInflater(), 2, fragment);
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(panel.onCreateView(parent));

        Dialog dialog = panel.createDialog(0);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ExclusionListPaneTest.findList(dialog.getWindow().getDecorView());
        shadowOf(list).populateItems();
        assertEquals(4, list.getCount());
        assertEquals("Photo", String.valueOf(list.getItemAtPosition(1)));
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        ((AlertDialog2) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("10000", enabled(new PhotoCommand(null, 1), new AlarmCommand(null),
                new WipeDataCommand(AntiThiefCommandType.HardReset), new LocationCommand(activity, null),
                new BlockDeviceCommand()));
        // A new panel shows the saved command as allowed, no other.
        AntitheftDetailPanel again =
                (AntitheftDetailPanel) DetailPanelFactory.createPanel(activity.getLayoutInflater(), 2, fragment);
        again.onCreateView(new FrameLayout(activity));
        assertEquals("Photo", again.getSubtitle(2, null));
        // Its dialog shows the saved command ticked; unticked and the others ticked and saved, the
        // command is off again and each other one on.
        Dialog reopened = again.createDialog(0);
        reopened.show();
        shadowOf(Looper.getMainLooper()).idle();
        list = ExclusionListPaneTest.findList(reopened.getWindow().getDecorView());
        shadowOf(list).populateItems();
        assertTrue(list.isItemChecked(1));
        for (int i = 0; i < 4; i++) {
            list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
        }
        ((AlertDialog2) reopened).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("01110", enabled(new PhotoCommand(null, 1), new AlarmCommand(null),
                new WipeDataCommand(AntiThiefCommandType.HardReset), new LocationCommand(activity, null),
                new BlockDeviceCommand()));
        // With anti-theft off the header paints the status in the same red as its enable action.
        View header = new AntiTheftHeader(activity, false).createView(activity.getLayoutInflater(), null, parent, null, null);
        TextView status = header.findViewById(com.evvania.R.id.status_description);
        ForegroundColorSpan[] spans = ((Spanned) status.getText()).getSpans(0, 1, ForegroundColorSpan.class);
        assertEquals(((TextView) header.findViewById(com.evvania.R.id.status_action)).getCurrentTextColor(), spans[0].getForegroundColor());
    }
}
