/*
 * Builds a two-row list, an info text at row 0 and a clickable title at row 1. A click on row 1
 * becomes an event posted on the bus from AppRoot.getSettings().
 */
package com.dorrarex.kts.gui.settings.panels;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvania.R;
import com.evvania.UiEventType;

import java.util.Vector;

import app.core.AppRoot;
import app.core.ClickableSettingsItem;
import app.core.SettingsDetailBase;
import app.core.SettingsItem;
import app.core.TextItem;

/**
 * Anti-theft's web portal (menu id 12): what the portal offers, and a row that opens it.
 */
public class AntitheftWePortalDetailPanel extends SettingsDetailBase {

    public AntitheftWePortalDetailPanel(LayoutInflater inflater, Fragment fragment) {
        super(inflater, fragment);
    }

    @Override
    protected View createContentView(ViewGroup group) {
        // Row order matters: refreshItem acts on position 1 only, so selecting the text row at 0
        // does nothing.
        items = new Vector<SettingsItem>(2);
        items.add(new TextItem(context.getString(R.string.str_web_portal_info_subtitle)));
        items.add(new ClickableSettingsItem(context.getString(R.string.str_web_portal_info_title), null));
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
        return context.getString(R.string.str_web_portal_info_title);
    }

    @Override
    protected void refreshItem(int position) {
        // Row 1 opens the portal itself (not the anti-theft setup).
        if (position == 1) {
            // The panel only posts the event, with TRUE as its argument; the opening is left to
            // whatever handles it.
            AppRoot.getSettings().post(UiEventType.OpenAntiTheftPortal.newEvent(Boolean.TRUE));
        }
    }

    @Override
    public Dialog createDialog(int id) {
        // No dialog ids are served.
        return null;
    }
}
