package com.dorrarex.kts.gui.settings.panels;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvania.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.settings.AvSettings;
import com.evvania.kmsshared.settings.ServiceLocator;

import java.util.Vector;

import app.core.AlertDialog2;
import app.core.CaptionSettingsItem;
import app.core.ClickableSettingsItem;
import app.core.SettingsDetailBase;
import app.core.SettingsItem;

/**
 * The real-time protection parameters (the antivirus panel's item 7): the objects the file
 * monitor checks (bit 0x80 of its scan flags: all files, else executables) and its action on
 * threats (the clean mode, 1-based), both kept in the monitor settings and given to the running
 * monitor. Rows: 0 caption, 1 objects, 2 action.
 */
public class AntivirusMonitorDetailPanel extends SettingsDetailBase {

    public AntivirusMonitorDetailPanel(LayoutInflater inflater, Fragment fragment) {
        super(inflater, fragment);
    }

    private static AvSettings getSettings() {
        return (AvSettings) ServiceLocator.getInstance().get(5);
    }

    private int getObjectsIndex() {
        return (getSettings().scanMode & 0x80) != 0 ? 1 : 0;
    }

    private int getActionIndex() {
        return Math.max(0, getSettings().cleanMode - 1);
    }

    private String getObjectsText() {
        return context.getResources().getStringArray(R.array.monitor_checked_object_types)[getObjectsIndex()];
    }

    private String getActionText() {
        return context.getResources().getStringArray(R.array.monitor_action_types)[getActionIndex()];
    }

    @Override
    protected View createContentView(ViewGroup root) {
        items = new Vector<SettingsItem>(3);
        items.add(new CaptionSettingsItem(context.getString(R.string.str_av_permanent_protection_title)));
        items.add(new ClickableSettingsItem(context.getString(R.string.str_av_permanent_protection_pobjects_title), getObjectsText()));
        items.add(new ClickableSettingsItem(context.getString(R.string.str_av_permanent_protection_virus_title), getActionText()));
        View view = layoutInflater.inflate(R.layout.kts_settings_detail_description, null);
        bindList(view, items);
        return view;
    }

    public Dialog createDialog(int id) {
        switch (id) {
            case 0:
                return new AlertDialog2.Builder(fragment.getActivity())
                        .setTitle(R.string.str_av_monitor_checked_object_type_title)
                        .setSingleChoiceItems(R.array.monitor_checked_object_types, getObjectsIndex(), new ObjectsListener())
                        .setNegativeButton(R.string.str_av_monitor_checked_object_type_cancel, null).create();
            case 1:
                return new AlertDialog2.Builder(fragment.getActivity())
                        .setTitle(R.string.str_av_monitor_action_type_title)
                        .setSingleChoiceItems(R.array.monitor_action_types, getActionIndex(), new ActionListener())
                        .setNegativeButton(R.string.str_av_monitor_action_type_cancel, null).create();
            default:
                return null;
        }
    }

    class ObjectsListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which < 0) {
                return;
            }
            AvSettings settings = getSettings();
            int flags;
            synchronized (AvSettings.class) {
                flags = which == 1 ? settings.scanMode | 0x80 : settings.scanMode & ~0x80;
                settings.scanMode = flags;
                settings.save();
            }
            // As the start and the riskware check give it: flag 0x800 while the check (scan settings 11) is off.
            KMSApplication.setMonitorOption(0, (Boolean) ServiceLocator.getInstance().get(0).get(11) ? flags : flags | 0x800);
            setItemText(1, getObjectsText());
            dialog.dismiss();
        }
    }

    class ActionListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which < 0) {
                return;
            }
            AvSettings settings = getSettings();
            synchronized (AvSettings.class) {
                settings.cleanMode = which + 1;
                settings.save();
            }
            KMSApplication.setMonitorOption(1, which + 1);
            setItemText(2, getActionText());
            dialog.dismiss();
        }
    }

    @Override
    protected void refreshItem(int id) {
        switch (id) {
            case 1:
                onError(0);
                break;
            case 2:
                onError(1);
                break;
        }
    }

    @Override
    protected String getTitle() {
        return context.getString(R.string.str_av_permanent_protection_title);
    }

    @Override
    public int getSettingsId() {
        return 2;
    }
}
