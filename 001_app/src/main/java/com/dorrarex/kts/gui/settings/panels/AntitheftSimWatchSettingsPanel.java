package com.dorrarex.kts.gui.settings.panels;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvania.antitheft.AntiTheftBusEventType;
import com.evvania.R;

import java.util.Vector;

import app.core.AppRoot;
import app.core.CaptionSettingsItem;
import app.core.CheckBoxSettingsItem;
import app.core.ClickableSettingsItem;
import app.core.OptionRegistry;
import app.core.PhoneNumberDialog;
import app.core.SettingsDetailBase;
import app.core.SettingsItem;
import app.core.TypedSettings;

/**
 * SIM watch (menu id 13): whether a changed SIM card is watched (the anti-theft option the
 * component reads as isSimLocked), and the phone number told about a new SIM.
 */
public class AntitheftSimWatchSettingsPanel extends SettingsDetailBase {
    /** Entry 2 of the net options is the SIM watch flag (SimStateThread reads it), entry 3 the phone number. */
    private static final int SIM_WATCH_ENTRY = 2;
    private static final int PHONE_NUMBER_ENTRY = 3;

    public AntitheftSimWatchSettingsPanel(LayoutInflater inflater, Fragment fragment) {
        super(inflater, fragment);
    }

    @Override
    protected View createContentView(ViewGroup group) {
        TypedSettings options = OptionRegistry.getNetOptions();
        items = new Vector<SettingsItem>(4);
        items.add(new CaptionSettingsItem(context.getString(R.string.str_sim_watch_settings_title)));
        items.add(new CheckBoxSettingsItem(context.getString(R.string.str_sim_watch_enable_title),
                context.getString(R.string.str_sim_watch_enable_subtitle), options.getOption16()));
        items.add(new CaptionSettingsItem(context.getString(R.string.str_sim_watch_ways_to_send_caption)));
        items.add(new ClickableSettingsItem(context.getString(R.string.str_sim_watch_phone_number_title),
                (String) options.getValue(PHONE_NUMBER_ENTRY)));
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
        return context.getString(R.string.str_sim_watch_settings_title);
    }

    @Override
    protected void refreshItem(int position) {
        switch (position) {
            case 1:
                TypedSettings options = OptionRegistry.getNetOptions();
                options.setValue(SIM_WATCH_ENTRY, isItemChecked(position));
                options.saveAll();
                AppRoot.getSettings().post(AntiTheftBusEventType.AntiTheftSimWatchInfoChanged.newEvent());
                break;
            case 3:
                PhoneNumberDialog.newInstance(PHONE_NUMBER_ENTRY).show(fragment.getFragmentManager(), PhoneNumberDialog.TAG);
                break;
            default:
                break;
        }
    }

    /** Back from the phone number dialog (the screen has the focus again), row 3 shows the number saved. */
    @Override
    public void onFocusChanged(boolean focused) {
        if (focused)
            setItemText(3, (String) OptionRegistry.getNetOptions().getValue(PHONE_NUMBER_ENTRY));
    }

    @Override
    public Dialog createDialog(int id) {
        return null;
    }
}
