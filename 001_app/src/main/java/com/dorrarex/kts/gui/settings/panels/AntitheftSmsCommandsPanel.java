/*
 * Lists an info text and one clickable row per remote command, and opens the send dialog for the
 * command of the chosen row. Beyond the rows it builds, the panel keeps no state.
 */
package com.dorrarex.kts.gui.settings.panels;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvania.R;

import java.util.Vector;

import app.core.ClickableSettingsItem;
import app.core.SendCommandDialog;
import app.core.SettingsDetailBase;
import app.core.SettingsItem;
import app.core.TextItem;

/**
 * Commands sent by SMS to another protected device (menu id 14). Row n + 1 opens the send dialog
 * of command n (SendCommandDialog: 0 find, 1 reset, 2 wipe, 3 alarm, 4 hide).
 */
public class AntitheftSmsCommandsPanel extends SettingsDetailBase {
    /**
     * The order sets the command number: index n here is the number passed to SendCommandDialog,
     * so reordering changes which command each row sends.
     */
    private static final int[] COMMAND_TITLES = {
            R.string.str_send_command_find_title,
            R.string.str_send_command_reset_title,
            R.string.str_send_command_wipe_title,
            R.string.str_send_command_alarm_title,
            R.string.str_send_command_hide_title};

    public AntitheftSmsCommandsPanel(LayoutInflater inflater, Fragment fragment) {
        super(inflater, fragment);
    }

    @Override
    protected View createContentView(ViewGroup group) {
        // One slot for the info text plus one per command.
        items = new Vector<SettingsItem>(COMMAND_TITLES.length + 1);
        items.add(new TextItem(context.getString(R.string.str_send_command_info_text)));
        for (int titleId : COMMAND_TITLES) {
            // Command rows have no subtitle.
            items.add(new ClickableSettingsItem(context.getString(titleId), null));
        }
        View view = layoutInflater.inflate(R.layout.kts_settings_detail_description, null);
        bindList(view, items);
        return view;
    }

    @Override
    public int getSettingsId() {
        return -1;
    }

    @Override
    protected String getTitle() {
        return context.getString(R.string.str_send_remote_commands_title);
    }

    @Override
    protected void refreshItem(int position) {
        // Row 0 is the info text and is skipped, and positions past the table are ignored. Row 3,
        // for example, opens dialog 2, wipe.
        if (position >= 1 && position <= COMMAND_TITLES.length) {
            SendCommandDialog.newInstance(position - 1).show(fragment.getFragmentManager(), SendCommandDialog.class.getSimpleName());
        }
    }

    @Override
    public Dialog createDialog(int id) {
        return null;
    }
}
