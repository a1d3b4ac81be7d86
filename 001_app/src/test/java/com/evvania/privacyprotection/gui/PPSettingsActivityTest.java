package com.evvania.privacyprotection.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.evvania.R;
import com.evvania.kmsshared.settings.PrivacySettings;
import com.evvania.kmsshared.settings.ServiceLocator;
import com.evvania.privacyprotection.PPItemsStorage;

import app.core.AppRoot;
import app.core.DetailPanelFactory;
import app.core.OptionRegistry;
import app.core.SettingsDetailBase;
import app.core.SimpleEventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import com.evvania.ScreenApp;

/**
 * Privacy protection's options (what to hide, auto-hide, contacts) stay locked without a licence;
 * what they save is what the privacy protection and its settings panel read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class PPSettingsActivityTest {
    @Before
    public void setUp() throws Exception {
        ScreenApp.setRoot("settings", new SimpleEventBus());
        ScreenApp.setRoot("initialized", true);
    }

    @After
    public void tearDown() {
        for (int i = 2; i < 6; i++) {
            OptionRegistry.getPulseOptions().setValue(i, i < 5);
        }
        OptionRegistry.getPulseOptions().saveAll();
        PPItemsStorage.getInstance().removeAll();
        AppRoot.reset();
    }

    /**
     * Nothing ticked in what to hide here (its row needs a licence: saved as its dialog's Save saves
     * it) leaves the privacy panel's switch nothing to hide.
     */
    @Test
    public void hidingNothingHereStopsThePrivacySwitch() throws Exception {
        PPItemsStorage.getInstance().addPhone("+15550100");
        PPSettingsActivity activity = Robolectric.buildActivity(PPSettingsActivity.class).setup().get();
        java.util.Arrays.fill(PPSettingsActivity.getWhatHideFlags(activity), false);
        new WhatHideListener(activity).onClick(new AlertDialog.Builder(activity).create(), DialogInterface.BUTTON_POSITIVE);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(fragment, null).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        // The privacy panel (menu 1) asks before its hide switch (row 2) acts, as its rows' clicks do
        SettingsDetailBase panel = DetailPanelFactory.createPanel(host.getLayoutInflater(), 1, fragment);

        assertFalse(panel.isEnabled(2));
        assertEquals(host.getString(R.string.str_main_menu_pp_data_nothing_is_selected_in_settings), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutALicenceNoOptionCanBeChanged() {
        PrivacySettings stored = (PrivacySettings) ServiceLocator.getInstance().getService(7);
        boolean hide = stored.hideOption0;
        int contacts = stored.protectionFlag;
        PPSettingsActivity activity = Robolectric.buildActivity(PPSettingsActivity.class).setup().get();
        ShadowDialog.reset(); // the screen's hint, shown on opening
        ListView rows = activity.getListView();
        shadowOf(rows).populateItems();

        for (int row = 0; row < 3; row++) {
            rows.getChildAt(row).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(ShadowDialog.getLatestDialog());
        stored.load();
        assertEquals(hide, stored.hideOption0);
        assertEquals(contacts, stored.protectionFlag);
    }
}
