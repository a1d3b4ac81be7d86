package com.evvania.privacyprotection.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.kmsshared.settings.PrivacySettings;
import com.evvania.kmsshared.settings.ServiceLocator;
import com.evvania.privacyprotection.PPItemsStorage;

import java.util.Arrays;

import app.core.AppRoot;
import app.core.HiddenContactsFragmentTest;
import app.core.OptionRegistry;
import app.core.PermissionHelper;
import app.core.SettingsDetailFragment;
import app.core.SimpleEventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import com.evvania.ScreenApp;
import com.evvania.StoredSecretCode;

/**
 * Privacy protection's options (what to hide, auto-hide, contacts) stay locked without a licence;
 * what they save is what the privacy protection and its settings panel read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class PPSettingsActivityTest {
    @Rule
    public final StoredSecretCode storedCode = new StoredSecretCode();
    private final boolean protectionOn = OptionRegistry.getPulseOptions().isLocked();
    private final Object protectContacts = OptionRegistry.getPulseOptions().getValue(8);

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
        OptionRegistry.getPulseOptions().setLocked(protectionOn);
        OptionRegistry.getPulseOptions().setValue(8, protectContacts);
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
        Arrays.fill(PPSettingsActivity.getWhatHideFlags(activity), false);
        new WhatHideListener(activity).onClick(new AlertDialog.Builder(activity).create(), DialogInterface.BUTTON_POSITIVE);

        // The privacy panel (settings menu 1) shows its rows once a code is set and the protection is on
        shadowOf(activity.getApplication()).grantPermissions(PermissionHelper.phonePermissions);
        OptionRegistry.getPulseOptions().setLocked(true);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, SettingsDetailFragment.newInstance(1)).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        ListView rows = (ListView) host.findViewById(R.id.settingsDetailListView);
        shadowOf(rows).populateItems();
        CompoundButton hideSwitch = (CompoundButton) rows.getChildAt(2).findViewById(R.id.settings_item_switch);
        boolean hidden = hideSwitch.isChecked();
        rows.getChildAt(2).performClick();

        assertEquals(hidden, hideSwitch.isChecked());
        assertEquals(host.getString(R.string.str_main_menu_pp_data_nothing_is_selected_in_settings), ShadowToast.getTextOfLatestToast());
        // With nothing stored to hide, the switch refuses for that reason first.
        PPItemsStorage.getInstance().removeAll();
        rows.getChildAt(2).performClick();
        assertEquals(hidden, hideSwitch.isChecked());
        assertEquals(host.getString(R.string.str_main_menu_pp_data_nothing_to_hide), ShadowToast.getTextOfLatestToast());
    }

    /** The screen opens on what the privacy panel stored (the pulse options) since the group was first read. */
    @Test
    public void theScreenOpensOnWhatWasStoredSince() {
        OptionRegistry.getPulseOptions().setValue(2, false);
        ServiceLocator.getInstance().get(7).load();
        OptionRegistry.getPulseOptions().setValue(2, true);
        OptionRegistry.getPulseOptions().setValue(3, false); // the second flag's option differs: flag 0 is option 2's

        PPSettingsActivity activity = Robolectric.buildActivity(PPSettingsActivity.class).setup().get();

        assertTrue(PPSettingsActivity.getWhatHideFlags(activity)[0]);
        // The what-to-hide row names what is ticked.
        String hidden = activity.getResources().getStringArray(R.array.what_hide)[0];
        ListView rows = activity.getListView();
        shadowOf(rows).populateItems();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            shown.append(((TextView) rows.getChildAt(i).findViewById(R.id.TextView02)).getText()).append('|');
        }
        assertTrue(shown.toString(), shown.toString().contains(hidden));
    }

    /** The protect contacts row shows the switch stored by the privacy settings panel (pulse options entry 8). */
    @Test
    public void theProtectContactsRowShowsTheStoredSwitch() {
        OptionRegistry.getPulseOptions().setValue(8, true);
        PPSettingsActivity activity = Robolectric.buildActivity(PPSettingsActivity.class).setup().get();
        View row = activity.getListAdapter().getView(2, null, activity.getListView());
        assertTrue(((CheckBox) row.findViewById(R.id.CheckBox01)).isChecked());
    }

    /** The older private contacts list (KMSMain's contacts button): a number's Edit opens holding that number. */
    @Test
    public void editingANumberStartsFromThatNumber() {
        PPItemsStorage.getInstance().addPhone("+15550100");
        PPContactsActivity activity = Robolectric.buildActivity(PPContactsActivity.class).setup().get();
        activity.getListAdapter().getView(0, null, activity.getListView()).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("+15550100", PPContactsActivity.getEditPhoneInput(activity).getText().toString());
    }

    /** The older list's contact menu acts as it reads (pp_contact_popup): Delete removes that contact alone. */
    @Test
    public void aContactsDeleteRemovesThatContact() {
        Robolectric.setupContentProvider(HiddenContactsFragmentTest.AmyAndBenProvider.class, ContactsContract.AUTHORITY);
        PPItemsStorage.getInstance().addContact(5);
        PPItemsStorage.getInstance().addContact(6);
        PPContactsActivity activity = Robolectric.buildActivity(PPContactsActivity.class).setup().get();
        activity.getListAdapter().getView(1, null, activity.getListView()).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        assertEquals(Arrays.asList(5L), PPItemsStorage.getInstance().getContactsIds());
    }

    /** A number's Delete all (pp_phone_popup's third entry) asks, and its Yes empties the older list. */
    @Test
    public void aNumbersDeleteAllAsksThenEmptiesTheList() {
        PPItemsStorage.getInstance().addPhone("+15550100");
        PPItemsStorage.getInstance().addPhone("+15550101");
        PPContactsActivity activity = Robolectric.buildActivity(PPContactsActivity.class).setup().get();
        activity.getListAdapter().getView(0, null, activity.getListView()).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(2, PPItemsStorage.getInstance().itemsInStorage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(PPItemsStorage.getInstance().isEmpty());
    }

    /** With the data hidden, the older private contacts list shows each contact, in the order it shows them unhidden. */
    @Test
    public void theOlderHiddenListShowsEachContactInNameOrder() {
        Robolectric.setupContentProvider(HiddenContactsFragmentTest.AmyAndBenProvider.class, ContactsContract.AUTHORITY);
        for (long id = 5; id <= 7; id++) {
            PPItemsStorage.getInstance().addContact(id);
        }
        // The data hidden, as the privacy switch's hide leaves them.
        RuntimeEnvironment.getApplication().getSharedPreferences("kms_privacy_state", 0)
                .edit().putBoolean("hidden", true).commit();
        PPContactsActivity activity = Robolectric.buildActivity(PPContactsActivity.class).setup().get();

        assertEquals(Arrays.asList("Amy", "Amy", "Ben"), HiddenContactsFragmentTest.names(activity.getListView()));
    }

    /** Without licence feature 29 the older private contacts list's rows are locked, as its add button is: a tap opens no menu. */
    @Test
    public void withoutItsLicenceTheOlderContactsRowsOpenNoMenu() {
        PPItemsStorage.getInstance().addPhone("+15550100");
        PPContactsActivity activity = Robolectric.buildActivity(PPContactsActivity.class).setup().get();
        ListView rows = activity.getListView();
        shadowOf(rows).populateItems();
        View row = rows.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Without the licence's flag 21 the privacy settings panel's auto-hide and reply rows stay greyed. */
    @Test
    public void withoutItsLicenceFlagThePanelsTimedRowsStayGreyed() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, SettingsDetailFragment.newInstance(11)).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        ListView rows = (ListView) host.findViewById(R.id.settingsDetailListView);

        assertFalse(rows.getAdapter().isEnabled(1));
        assertFalse(rows.getAdapter().isEnabled(2));
    }

    /** The privacy settings panel (settings menu 11) names the stored auto-hide minutes in its row. */
    @Test
    public void thePanelShowsTheStoredAutoHideTime() {
        Object timeout = OptionRegistry.getPulseOptions().getValue(9);
        OptionRegistry.getPulseOptions().setValue(9, 15L);
        try {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, SettingsDetailFragment.newInstance(11)).commit();
            host.getSupportFragmentManager().executePendingTransactions();
            ListView rows = (ListView) host.findViewById(R.id.settingsDetailListView);
            shadowOf(rows).populateItems();
            String shown = ((TextView) rows.getChildAt(1).findViewById(R.id.subText)).getText().toString();
            assertTrue(shown, shown.contains("15"));
        } finally {
            OptionRegistry.getPulseOptions().setValue(9, timeout);
        }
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
