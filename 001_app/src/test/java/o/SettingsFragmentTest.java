package o;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import android.support.v4.app.Fragment;

import com.evvania.R;
import com.evvania.ScreenApp;
import com.evvania.free.antispam.AntiSpamItem;
import com.evvania.free.antispam.AntiSpamStorage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.AlertDialog2;
import app.core.AntiSpamItemDialog;
import app.core.SettingsHostActivity;

/**
 * The black list screen (SettingsHostActivity with its SettingsFragment): a row's menu edits the
 * stored item's number through the item dialog, and deletes it, or the whole list, after the confirmation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class SettingsFragmentTest {

    @After
    public void tearDown() {
        AntiSpamStorage.instance().deleteAll(AntiSpamItem.BLACK_ITEM);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRowIsEditedThenDeleted() {
        AntiSpamItem item = new AntiSpamItem(AntiSpamItem.BLACK_ITEM);
        item.mCellEventTypes = AntiSpamItem.VOICE;
        item.mCellValidFields = AntiSpamItem.PHONE_NUMBER_MASK;
        item.mPhoneNumberMask = "+15550100";
        AntiSpamStorage.instance().create(item);
        SettingsHostActivity activity = Robolectric.buildActivity(SettingsHostActivity.class,
                SettingsHostActivity.createIntent(RuntimeEnvironment.getApplication(), AntiSpamItem.BLACK_ITEM, true))
                .setup().get();
        SettingsFragment list = (SettingsFragment) activity.getSupportFragmentManager().getFragments().get(0);
        ListView rows = (ListView) list.getView().findViewById(android.R.id.list);
        shadowOf(rows).populateItems();

        // Edit: the row's menu, its first entry, a new number, save.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        idle();
        menu(list).onClick(menu(list).getDialog(), 0);
        idle();
        AntiSpamItemDialog edit = (AntiSpamItemDialog) list.getChildFragmentManager().findFragmentByTag(AntiSpamItemDialog.TAG);
        ((EditText) edit.getDialog().findViewById(R.id.phone_number)).setText("+15550111");
        ((AlertDialog2) edit.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, AntiSpamStorage.instance().getCount(AntiSpamItem.BLACK_ITEM));
        assertEquals("+15550111", AntiSpamStorage.instance().getItem(AntiSpamItem.BLACK_ITEM, 0).mPhoneNumberMask);

        // Delete: the row's menu, its second entry, confirmed.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        idle();
        menu(list).onClick(menu(list).getDialog(), 1);
        idle();
        SettingsFragment.ConfirmDeleteDialog confirm = (SettingsFragment.ConfirmDeleteDialog)
                list.getChildFragmentManager().findFragmentByTag(SettingsFragment.ConfirmDeleteDialog.TAG);
        confirm.onClick(confirm.getDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, AntiSpamStorage.instance().getCount(AntiSpamItem.BLACK_ITEM));
    }

    @Test
    public void aRowsMenuDeletesTheWholeList() {
        for (String number : new String[]{"+15550100", "+15550101"}) {
            AntiSpamItem item = new AntiSpamItem(AntiSpamItem.BLACK_ITEM);
            item.mCellEventTypes = AntiSpamItem.VOICE;
            item.mCellValidFields = AntiSpamItem.PHONE_NUMBER_MASK;
            item.mPhoneNumberMask = number;
            AntiSpamStorage.instance().create(item);
        }
        SettingsHostActivity activity = Robolectric.buildActivity(SettingsHostActivity.class,
                SettingsHostActivity.createIntent(RuntimeEnvironment.getApplication(), AntiSpamItem.BLACK_ITEM, true))
                .setup().get();
        SettingsFragment list = (SettingsFragment) activity.getSupportFragmentManager().getFragments().get(0);
        ListView rows = (ListView) list.getView().findViewById(android.R.id.list);
        shadowOf(rows).populateItems();

        // The row's menu, its third entry, confirmed.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        idle();
        menu(list).onClick(menu(list).getDialog(), 2);
        idle();
        SettingsFragment.ConfirmDeleteAllDialog confirm = (SettingsFragment.ConfirmDeleteAllDialog)
                list.getChildFragmentManager().findFragmentByTag(SettingsFragment.ConfirmDeleteAllDialog.TAG);
        confirm.onClick(confirm.getDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, AntiSpamStorage.instance().getCount(AntiSpamItem.BLACK_ITEM));
    }

    private static SettingsFragment.ItemActionDialog menu(SettingsFragment list) {
        Fragment menu = list.getChildFragmentManager().findFragmentByTag(SettingsFragment.ItemActionDialog.TAG);
        return (SettingsFragment.ItemActionDialog) menu;
    }
}
