package com.evvania.antitheft.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evvania.R;
import com.evvania.ScreenApp;
import com.evvania.antitheft.DataWipeFoldersStorage;
import com.evvania.additional.gui.AdditionalSettingsActivity;
import com.evvania.gui.FolderEntry;
import com.evvania.gui.FolderSettingItem;
import com.evvania.gui.PendingErrorDialog;
import com.evvania.gui.KMSMain;
import com.evvania.gui.SettingItem;
import com.evvania.kmsshared.settings.AntiTheftSettings;
import com.evvania.kmsshared.settings.AppSettings;
import com.evvania.kmsshared.settings.ServiceLocator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;

/**
 * The SMS wipe's targets, as the older main screen's wipe button opens them: without a licence the
 * personal data and folder rows stay locked, and a wipe left on with nothing to wipe is turned off
 * when the screen is left; its hint shows while the additional settings' hints are on; the folder
 * picker its add entry opens starts on the storage, and its first row adds that folder; a tapped
 * folder's delete entry removes that folder only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class SmsCleanSettingsActivityTest {
    private final AntiTheftSettings settings = (AntiTheftSettings) ServiceLocator.getInstance().get(2);
    private final Object wipe = settings.get(3);
    private final Object personalData = settings.get(4);
    private final AppSettings app = (AppSettings) ServiceLocator.getInstance().get(6);
    private final boolean hints = app.hintsEnabled;
    private final HashSet folders = DataWipeFoldersStorage.getInstance().getFolders();

    @After
    public void tearDown() {
        settings.set(3, wipe);
        settings.set(4, personalData);
        settings.save();
        app.hintsEnabled = hints;
        app.save();
        DataWipeFoldersStorage storage = DataWipeFoldersStorage.getInstance();
        storage.removeAllFolders();
        for (Object folder : folders) {
            storage.addFolder((DataWipeFoldersStorage.DataWipeFolder) folder);
        }
        storage.toFile();
    }

    @Test
    public void aWipeWithNothingToWipeIsTurnedOffOnLeaving() {
        settings.set(3, Boolean.TRUE);
        settings.set(4, Boolean.FALSE);
        settings.save();
        KMSMain main = Robolectric.buildActivity(KMSMain.class).setup().get();
        main.onWindowFocusChanged(true);
        main.findViewById(R.id.ATLayout01).performClick();
        main.findViewById(R.id.ATButton02).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SmsCleanSettingsActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<SmsCleanSettingsActivity> screen =
                Robolectric.buildActivity(SmsCleanSettingsActivity.class, started).setup();
        SettingItem[] rows = SmsCleanSettingsActivity.getSettingItems(screen.get());
        assertTrue(rows[0].checked && rows[0].enabled);
        assertFalse(rows[3].enabled || rows[4].enabled);

        screen.pause();
        assertEquals(Boolean.FALSE, settings.get(3));
        assertFalse(rows[0].checked);
    }

    @Test
    public void theHintShowsOnlyWhileHintsAreOnInTheAdditionalSettings() {
        app.hintsEnabled = true;
        Robolectric.buildActivity(SmsCleanSettingsActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PendingErrorDialog);

        AdditionalSettingsActivity additional = Robolectric.buildActivity(AdditionalSettingsActivity.class).setup().get();
        shadowOf(additional.getListView()).populateItems();
        additional.getListView().getChildAt(3).performClick();
        ShadowDialog.reset();
        Robolectric.buildActivity(SmsCleanSettingsActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theFolderPickerOpensOnTheStorageAndChoosesTheFolderShown() {
        SmsCleanSettingsActivity screen = Robolectric.buildActivity(SmsCleanSettingsActivity.class).setup().get();
        screen.onClick(null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // add folder
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(SmsCleanSelectFolderActivity.class.getName(), started.getComponent().getClassName());

        DataWipeFoldersStorage.getInstance().removeAllFolders();
        SmsCleanSelectFolderActivity picker = Robolectric.buildActivity(SmsCleanSelectFolderActivity.class, started).setup().get();
        ListView rows = picker.getListView();
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.ScanBtn).performClick();
        HashSet chosen = DataWipeFoldersStorage.getInstance().getFolders();
        assertEquals(1, chosen.size());
        assertEquals(Environment.getExternalStorageDirectory().toString() + "/",
                ((DataWipeFoldersStorage.DataWipeFolder) chosen.iterator().next()).mPath);
    }

    @Test
    public void aTappedFolderIsDeletedAloneFromTheWipeList() {
        DataWipeFoldersStorage storage = DataWipeFoldersStorage.getInstance();
        storage.removeAllFolders();
        storage.addFolder(new DataWipeFoldersStorage.DataWipeFolder(0, "/sdcard/DCIM/"));
        storage.addFolder(new DataWipeFoldersStorage.DataWipeFolder(0, "/sdcard/Music/"));
        SmsCleanSettingsActivity screen = Robolectric.buildActivity(SmsCleanSettingsActivity.class).setup().get();
        ListView list = screen.getListView();
        shadowOf(list).populateItems();
        LinearLayout lines = (LinearLayout) list.getChildAt(4).findViewById(R.id.settingFolders);
        // The folder line's own listener (once licence feature 28 unlocks the row) calls onClick.
        View line = lines.getChildAt(0);
        String tapped = ((FolderEntry) line.getTag()).folder.mPath;
        screen.onClick(line);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // delete folder

        HashSet left = storage.getFolders();
        assertEquals(1, left.size());
        assertFalse(left.contains(new DataWipeFoldersStorage.DataWipeFolder(0, tapped)));
        assertEquals(1, ((FolderSettingItem) SmsCleanSettingsActivity.getSettingItems(screen)[4]).getFolderCount());
    }
}
