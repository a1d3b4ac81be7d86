/*
 * Settings panel whose content is an empty linear layout, with a fixed title, no row handling and
 * no dialogs; its one piece of state is the confirm action, which is set from outside.
 */
package com.dorrarex.kts.gui.settings.panels;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evvania.R;

import app.core.ConfirmAction;
import app.core.Session3;
import app.core.SettingsDetailBase;

/**
 * The "additional" settings panel (menu ids 6 and 19); its confirm action is injected by the
 * activation component.
 */
public class AdditionalDetailPanel extends SettingsDetailBase {
    /**
     * Public so AdditionalDetailPanel_MembersInjector can assign it; it stays null until injection
     * runs.
     */
    public Session3<ConfirmAction> confirmAction;

    public AdditionalDetailPanel(LayoutInflater inflater, Fragment fragment) {
        super(inflater, fragment);
    }

    @Override
    protected View createContentView(ViewGroup parent) {
        return new LinearLayout(context);
    }

    @Override
    public int getSettingsId() {
        return -1;
    }

    @Override
    protected String getTitle() {
        return context.getString(R.string.str_g1_additional_title);
    }

    @Override
    protected void refreshItem(int position) {
    }

    @Override
    public Dialog createDialog(int dlgId) {
        // No dialog ids are handled, so every request yields null.
        return null;
    }
}
