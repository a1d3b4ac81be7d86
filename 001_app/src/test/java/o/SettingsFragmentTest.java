package o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.MenuInflater;
import android.view.View;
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
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.fakes.RoboMenu;

import app.core.AlertDialog2;
import app.core.AntiSpamItemDialog;
import app.core.SettingsHostActivity;
import com.evvania.gui.KMSHelpActivity;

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
        SettingsFragment list = open("+15550100", "+15550101");

        // Edit: the second row's menu, its first entry, a new number, save.
        rowMenu(list, 1, 0);
        AntiSpamItemDialog edit = (AntiSpamItemDialog) list.getChildFragmentManager().findFragmentByTag(AntiSpamItemDialog.TAG);
        ((EditText) edit.getDialog().findViewById(R.id.phone_number)).setText("+15550111");
        ((AlertDialog2) edit.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, AntiSpamStorage.instance().getCount(AntiSpamItem.BLACK_ITEM));
        assertEquals("+15550100", AntiSpamStorage.instance().getItem(AntiSpamItem.BLACK_ITEM, 0).mPhoneNumberMask);
        assertEquals("+15550111", AntiSpamStorage.instance().getItem(AntiSpamItem.BLACK_ITEM, 1).mPhoneNumberMask);

        // Delete: the second row's menu, its second entry, confirmed.
        rowMenu(list, 1, 1);
        SettingsFragment.ConfirmDeleteDialog confirm = (SettingsFragment.ConfirmDeleteDialog)
                list.getChildFragmentManager().findFragmentByTag(SettingsFragment.ConfirmDeleteDialog.TAG);
        confirm.onClick(confirm.getDialog(), DialogInterface.BUTTON_POSITIVE);
        // The list as saved, read again as the next start reads it.
        ReflectionHelpers.setStaticField(AntiSpamStorage.class, "mInstance", null);
        assertEquals(1, AntiSpamStorage.instance().getCount(AntiSpamItem.BLACK_ITEM));
        assertEquals("+15550100", AntiSpamStorage.instance().getItem(AntiSpamItem.BLACK_ITEM, 0).mPhoneNumberMask);
    }

    @Test
    public void aRowsMenuDeletesTheWholeList() {
        SettingsFragment list = open("+15550100", "+15550101");

        // The row's menu, its third entry, confirmed.
        rowMenu(list, 0, 2);
        SettingsFragment.ConfirmDeleteAllDialog confirm = (SettingsFragment.ConfirmDeleteAllDialog)
                list.getChildFragmentManager().findFragmentByTag(SettingsFragment.ConfirmDeleteAllDialog.TAG);
        confirm.onClick(confirm.getDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, AntiSpamStorage.instance().getCount(AntiSpamItem.BLACK_ITEM));
    }

    /** A number typed where the item dialog puts the cursor (a new item for calls, no text field shown) is the one added. */
    @Test
    public void aNumberTypedWhereTheCursorIsIsAdded() {
        SettingsFragment list = open();
        list.showItemMenu(1);
        idle();
        AntiSpamItemDialog add = (AntiSpamItemDialog) list.getFragmentManager().findFragmentByTag(AntiSpamItemDialog.TAG);
        assertEquals(View.GONE, add.getDialog().findViewById(R.id.black_list_text).getVisibility());
        ((EditText) add.getDialog().getCurrentFocus()).setText("+15550100");
        ((AlertDialog2) add.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, AntiSpamStorage.instance().getCount(AntiSpamItem.BLACK_ITEM));
        assertEquals("+15550100", AntiSpamStorage.instance().getItem(AntiSpamItem.BLACK_ITEM, 0).mPhoneNumberMask);
    }

    @Test
    public void theOptionsMenuHoldsTheHelpItOpens() {
        SettingsFragment list = open();
        RoboMenu menu = new RoboMenu(list.getActivity());
        list.onCreateOptionsMenu(menu, new MenuInflater(list.getActivity()));
        // Help is the one entry the screen handles (no item it does not read).
        assertEquals(1, menu.size());
        assertTrue(list.onOptionsItemSelected(menu.findItem(R.id.menu_help)));
        assertEquals(KMSHelpActivity.class.getName(),
                shadowOf(list.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The black list screen over a black list of these numbers. */
    private static SettingsFragment open(String... numbers) {
        for (String number : numbers) {
            AntiSpamItem item = new AntiSpamItem(AntiSpamItem.BLACK_ITEM);
            item.mCellEventTypes = AntiSpamItem.VOICE;
            item.mCellValidFields = AntiSpamItem.PHONE_NUMBER_MASK;
            item.mPhoneNumberMask = number;
            AntiSpamStorage.instance().create(item);
        }
        SettingsHostActivity activity = Robolectric.buildActivity(SettingsHostActivity.class,
                SettingsHostActivity.createIntent(RuntimeEnvironment.getApplication(), AntiSpamItem.BLACK_ITEM, true))
                .setup().get();
        return (SettingsFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    /** That row's menu, that entry picked. */
    private static void rowMenu(SettingsFragment list, int row, int entry) {
        ListView rows = (ListView) list.getView().findViewById(android.R.id.list);
        shadowOf(rows).populateItems();
        rows.performItemClick(rows.getChildAt(row), row, row);
        idle();
        menu(list).onClick(menu(list).getDialog(), entry);
        idle();
    }

    private static SettingsFragment.ItemActionDialog menu(SettingsFragment list) {
        Fragment menu = list.getChildFragmentManager().findFragmentByTag(SettingsFragment.ItemActionDialog.TAG);
        return (SettingsFragment.ItemActionDialog) menu;
    }
}
