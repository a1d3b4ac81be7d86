package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.ScreenApp;
import com.evvania.free.antispam.AntiSpamItem;
import com.evvania.free.antispam.AntiSpamStorage;
import com.evvania.privacyprotection.PPItemsStorage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

/**
 * The hidden contacts list as the protection wizard's configure button opens it (add at once): a
 * number is added, a white-listed one is refused with the conflict warning, a row is edited and
 * deleted, and the list shows what is stored; a picked contact is added or refused the same way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class HiddenContactsFragmentTest {

    private final boolean wasHidden = OptionRegistry.getPulseOptions().isCompact();

    @After
    public void tearDown() {
        PPItemsStorage.getInstance().removeAll();
        AntiSpamStorage.instance().deleteAll(AntiSpamItem.WHITE_ITEM);
        AppRoot.getAntispamSettings().setMode(0);
        OptionRegistry.getPulseOptions().setCompact(wasHidden);
        AppRoot.reset();
    }

    /** The contacts: one person, Ann (id 5), with the number +15550177, whatever is asked of her. */
    public static class ContactsProvider extends CallLogImportTest.CallLogProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = ContactsContract.Contacts._ID.equals(projection[i]) ? (Object) 5L
                        : ContactsContract.Contacts.DISPLAY_NAME.equals(projection[i]) ? "Ann"
                        : ContactsContract.CommonDataKinds.Phone.NUMBER.equals(projection[i]) ? "+15550177" : null;
            }
            cursor.addRow(row);
            return cursor;
        }
    }

    /** Two people named Ann: ids 5 and 6, each with her own number (+15550175, +15550176). */
    public static class TwoAnnsProvider extends ContactsProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            long id = args != null ? Long.parseLong(args[0]) : ContentUris.parseId(uri);
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = ContactsContract.Contacts._ID.equals(projection[i]) ? (Object) id
                        : ContactsContract.Contacts.DISPLAY_NAME.equals(projection[i]) ? name(id)
                        : ContactsContract.CommonDataKinds.Phone.NUMBER.equals(projection[i]) ? "+1555017" + id : null;
            }
            cursor.addRow(row);
            return cursor;
        }

        String name(long id) {
            return "Ann";
        }
    }

    /** Amy (id 5), Ben (id 6) and another Amy (id 7), each with her own number (+1555017 and the id). */
    public static class AmyAndBenProvider extends TwoAnnsProvider {
        @Override
        String name(long id) {
            return id == 6 ? "Ben" : "Amy";
        }
    }

    /** Ann (id 5) with two numbers, +15550177 and +15550178. */
    public static class TwoNumbersProvider extends ContactsProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = (MatrixCursor) super.query(uri, projection, selection, args, order);
            if (projection.length == 1 && ContactsContract.CommonDataKinds.Phone.NUMBER.equals(projection[0])) {
                cursor.addRow(new Object[]{"+15550178"});
            }
            return cursor;
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T> T dialog(HiddenContactsFragment list, String tag) {
        idle();
        @SuppressWarnings("unchecked")
        T dialog = (T) list.getChildFragmentManager().findFragmentByTag(tag);
        return dialog;
    }

    private static void enterPhone(HiddenContactsFragment list, String phone) {
        HiddenContactsFragment.EditPhoneDialog edit = dialog(list, HiddenContactsFragment.EditPhoneDialog.TAG);
        // Typed where the dialog puts the cursor, as a user types it.
        ((EditText) edit.getDialog().getCurrentFocus()).setText(phone);
        ((AlertDialog2) edit.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Each number entered through the item type dialog's second entry, as the add button opens it. */
    private static void addPhones(HiddenContactsFragment list, String... phones) {
        HiddenContactsFragment.ItemTypeDialog type = dialog(list, HiddenContactsFragment.ItemTypeDialog.TAG);
        for (String phone : phones) {
            type.onClick(type.getDialog(), 1);
            enterPhone(list, phone);
        }
    }

    private static void clickRow(HiddenContactsFragment list, int row) {
        ListView rows = (ListView) list.getView().findViewById(android.R.id.list);
        shadowOf(rows).populateItems();
        rows.getChildAt(row).performClick();
    }

    @Test
    public void numbersAreAddedEditedAndDeletedAndAWhiteListedOneIsRefused() throws Exception {
        HiddenContactsFragment list = list(open());
        whiteList("+15550199");

        // Add: the item type dialog opened at once; its second entry enters a number.
        HiddenContactsFragment.ItemTypeDialog type = dialog(list, HiddenContactsFragment.ItemTypeDialog.TAG);
        type.onClick(type.getDialog(), 1);
        enterPhone(list, "+15550100");
        assertEquals(Collections.singleton("+15550100"), PPItemsStorage.getInstance().getPhones());
        // With a number listed, the "no contacts" note is gone.
        assertFalse(list.getView().findViewById(R.id.noDataInfoText).isShown());

        // A white-listed number conflicts with the call filter and is not stored.
        type.onClick(type.getDialog(), 1);
        enterPhone(list, "+15550199");
        assertNotNull(dialog(list, HiddenContactsFragment.ConflictWarningDialog.TAG));
        assertEquals(1, PPItemsStorage.getInstance().phonesInStorage());

        // Edit the row: its first action.
        clickRow(list, 0);
        HiddenContactsFragment.PhoneActionsDialog actions = dialog(list, HiddenContactsFragment.PhoneActionsDialog.TAG);
        actions.onClick(actions.getDialog(), 0);
        enterPhone(list, "+15550111");
        assertEquals(Collections.singleton("+15550111"), PPItemsStorage.getInstance().getPhones());

        // Delete the row: its second action, confirmed; the list shows no row.
        clickRow(list, 0);
        actions = dialog(list, HiddenContactsFragment.PhoneActionsDialog.TAG);
        actions.onClick(actions.getDialog(), 1);
        HiddenContactsFragment.DeletePhoneDialog delete = dialog(list, HiddenContactsFragment.DeletePhoneDialog.TAG);
        delete.onClick(delete.getDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(PPItemsStorage.getInstance().getPhones().isEmpty());
        assertEquals(0, ((ListView) list.getView().findViewById(android.R.id.list)).getAdapter().getCount());
    }

    /**
     * A number chosen before Android killed the process is the one its restored action dialog
     * deletes: the screen comes back from its saved state (parcelled) in a new process.
     */
    @Test
    public void aNumberChosenBeforeTheProcessDiedIsTheOneDeleted() throws Exception {
        ActivityController<HiddenContactsActivity> screen = open();
        HiddenContactsFragment list = list(screen);
        addPhones(list, "+15550100", "+15550101");
        clickRow(list, 1);
        idle();

        Bundle restored = RecoveryCodeActivityTest.savedAndDestroyed(screen);
        AppRoot.reset();
        list = list(open(restored));

        HiddenContactsFragment.PhoneActionsDialog actions = dialog(list, HiddenContactsFragment.PhoneActionsDialog.TAG);
        actions.onClick(actions.getDialog(), 1);
        HiddenContactsFragment.DeletePhoneDialog delete = dialog(list, HiddenContactsFragment.DeletePhoneDialog.TAG);
        delete.onClick(delete.getDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Collections.singleton("+15550100"), PPItemsStorage.getInstance().getPhones());
    }

    /** Each entry of the add dialog opens a way to add: the contacts picker or the number entry. */
    @Test
    public void eachAddEntryOpensAWayToAdd() throws Exception {
        ActivityController<HiddenContactsActivity> screen = open();
        HiddenContactsFragment list = list(screen);

        HiddenContactsFragment.ItemTypeDialog type = dialog(list, HiddenContactsFragment.ItemTypeDialog.TAG);
        ListView entries = ExclusionListPaneTest.findList(type.getDialog().getWindow().getDecorView());
        for (int entry = 0; entry < entries.getAdapter().getCount(); entry++) {
            entries.performItemClick(null, entry, entry);
        }

        assertNotNull(shadowOf(screen.get()).getNextStartedActivityForResult());
        assertNotNull(dialog(list, HiddenContactsFragment.EditPhoneDialog.TAG));
    }

    /**
     * Nothing hidden yet: the list shows its "no contacts" note and its add button, not a progress
     * note that nothing ends (the list loads at once) nor the list frame's own placeholders, which
     * BaseListFragment shows only where the content layout has no view of that id (the pickers).
     */
    @Test
    public void anEmptyListShowsItsNoteAlone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionHelper.phonePermissions);
        ScreenApp.setRoot("settings", new AsyncEventBus(new SimpleEventBus()));
        ScreenApp.setRoot("initialized", true);
        PPItemsStorage.getInstance().removeAll();
        HiddenContactsActivity activity = Robolectric.buildActivity(HiddenContactsActivity.class,
                HiddenContactsActivity.createIntent(app)).setup().get();
        android.view.ViewGroup frame = (android.view.ViewGroup) ((HiddenContactsFragment) activity
                .getSupportFragmentManager().getFragments().get(0)).getView();
        idle();

        assertTrue(frame.findViewById(R.id.noDataInfoText).isShown());
        List<Integer> shown = new java.util.ArrayList<>();
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i).isShown()) {
                shown.add(frame.getChildAt(i).getId());
            }
        }
        assertEquals(java.util.Arrays.asList(R.id.container_view, R.id.activity_button), shown);
    }

    /** More numbers than the screen holds: the rows scroll, and the add button under them stays on screen. */
    @Test
    public void aLongListKeepsItsAddButtonOnScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionHelper.phonePermissions);
        ScreenApp.setRoot("settings", new AsyncEventBus(new SimpleEventBus()));
        ScreenApp.setRoot("initialized", true);
        PPItemsStorage.getInstance().removeAll();
        for (int i = 10; i < 40; i++) {
            PPItemsStorage.getInstance().addPhone("+155501" + i);
        }
        HiddenContactsActivity activity = Robolectric.buildActivity(HiddenContactsActivity.class,
                HiddenContactsActivity.createIntent(app)).setup().visible().get();
        idle();

        Rect area = new Rect();
        activity.findViewById(android.R.id.content).getGlobalVisibleRect(area);
        RecoveryCodeActivityTest.assertWhollyShownIn(activity.findViewById(R.id.activity_button), area);
    }

    /** With a number listed, the lock line above the list tells that the list can be changed. */
    @Test
    public void theListsLockLineTellsItIsUnlocked() throws Exception {
        HiddenContactsFragment list = list(open());
        addPhones(list, "+15550100");

        android.widget.TextView lockText = (android.widget.TextView) list.getView().findViewById(R.id.lockText);
        assertNotNull("no lock line on the hidden contacts list", lockText);
        assertTrue(lockText.isShown());
        assertEquals(list.getString(R.string.str_pp_unlocked), lockText.getText().toString());
    }

    /** A number's row offers, third, to delete the whole list: confirmed, nothing stays. */
    @Test
    public void aNumbersThirdActionDeletesTheWholeList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionHelper.phonePermissions);
        ScreenApp.setRoot("settings", new AsyncEventBus(new SimpleEventBus()));
        ScreenApp.setRoot("initialized", true);
        PPItemsStorage.getInstance().removeAll();
        PPItemsStorage.getInstance().addPhone("+15550100");
        PPItemsStorage.getInstance().addPhone("+15550101");
        HiddenContactsActivity activity = Robolectric.buildActivity(HiddenContactsActivity.class,
                HiddenContactsActivity.createIntent(app)).setup().get();
        HiddenContactsFragment list = (HiddenContactsFragment) activity.getSupportFragmentManager().getFragments().get(0);

        clickRow(list, 0);
        HiddenContactsFragment.PhoneActionsDialog actions = dialog(list, HiddenContactsFragment.PhoneActionsDialog.TAG);
        ListView entries = ExclusionListPaneTest.findList(actions.getDialog().getWindow().getDecorView());
        entries.performItemClick(entries.getAdapter().getView(2, null, entries), 2, 2);
        HiddenContactsFragment.DeleteAllDialog confirm = dialog(list, HiddenContactsFragment.DeleteAllDialog.TAG);
        confirm.onClick(confirm.getDialog(), DialogInterface.BUTTON_POSITIVE);

        assertTrue(PPItemsStorage.getInstance().getPhones().isEmpty());
    }

    /** A contact's row names its actions as they act: the first asks to delete the contact, the second the whole list. */
    @Test
    public void aContactsActionsSayWhatTheyDelete() throws Exception {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        ActivityController<HiddenContactsActivity> screen = open();
        HiddenContactsFragment list = list(screen);
        pickAnn(screen, list);

        String[] tags = {HiddenContactsFragment.DeleteContactDialog.TAG, HiddenContactsFragment.DeleteAllDialog.TAG};
        String[] labels = {"Delete", "Delete all"};
        for (int i = 0; i < tags.length; i++) {
            clickRow(list, 0);
            HiddenContactsFragment.ContactActionsDialog actions = dialog(list, HiddenContactsFragment.ContactActionsDialog.TAG);
            ListView entries = ExclusionListPaneTest.findList(actions.getDialog().getWindow().getDecorView());
            View entry = entries.getAdapter().getView(i, null, entries);
            entries.performItemClick(entry, i, i);
            BaseDialogFragment confirm = dialog(list, tags[i]);
            assertNotNull(confirm);
            assertEquals(labels[i], ((TextView) entry).getText().toString());
            confirm.dismiss();
        }
    }

    @Test
    public void aContactIsPickedFromTheContactsUnlessItsNumberIsWhiteListed() throws Exception {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        ActivityController<HiddenContactsActivity> screen = open();
        HiddenContactsFragment list = list(screen);

        // Ann's number on the white list conflicts with the call filter: she is not stored.
        whiteList("+15550177");
        pickAnn(screen, list);
        assertNotNull(dialog(list, HiddenContactsFragment.ConflictWarningDialog.TAG));
        assertTrue(PPItemsStorage.getInstance().getContactsIds().isEmpty());

        AntiSpamStorage.instance().deleteAll(AntiSpamItem.WHITE_ITEM);
        pickAnn(screen, list);
        assertEquals(List.of(5L), PPItemsStorage.getInstance().getContactsIds());
        assertEquals(Collections.singleton("+15550177"), PPItemsStorage.getInstance().getContactPhones(5));
        ListView rows = (ListView) list.getView().findViewById(android.R.id.list);
        assertEquals(1, rows.getAdapter().getCount());
    }

    /** The hidden contacts screen as the protection wizard's configure button opens it (add at once). */
    private static ActivityController<HiddenContactsActivity> open() throws Exception {
        return open(null);
    }

    private static ActivityController<HiddenContactsActivity> open(Bundle savedState) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted as a user grants them: the permissions the manifest asks for.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        ScreenApp.setRoot("settings", new AsyncEventBus(new SimpleEventBus()));
        ScreenApp.setRoot("initialized", true);
        if (savedState == null) {
            PPItemsStorage.getInstance().removeAll();
        }
        ActivityController<HiddenContactsActivity> screen = Robolectric.buildActivity(HiddenContactsActivity.class,
                HiddenContactsActivity.createIntent(app, true));
        return savedState == null ? screen.setup() : screen.setup(savedState);
    }

    private static HiddenContactsFragment list(ActivityController<HiddenContactsActivity> screen) {
        return (HiddenContactsFragment) screen.get().getSupportFragmentManager().getFragments().get(0);
    }

    /** The number on the call filter's white list, in its white list mode. */
    private static void whiteList(String number) {
        AppRoot.getAntispamSettings().setMode(2);
        AntiSpamItem white = new AntiSpamItem(AntiSpamItem.WHITE_ITEM);
        white.mCellEventTypes = AntiSpamItem.VOICE | AntiSpamItem.SMS;
        white.mCellValidFields = AntiSpamItem.PHONE_NUMBER_MASK;
        white.mPhoneNumberMask = number;
        AntiSpamStorage.instance().create(white);
    }

    /** The item type dialog's first entry opens the contact picker; Ann is picked. */
    private static void pickAnn(ActivityController<HiddenContactsActivity> screen, HiddenContactsFragment list) {
        pick(screen, list, 5);
    }

    /** The item type dialog's first entry opens the contact picker; the contact of this id is picked. */
    private static void pick(ActivityController<HiddenContactsActivity> screen, HiddenContactsFragment list, long id) {
        HiddenContactsFragment.ItemTypeDialog type = dialog(list, HiddenContactsFragment.ItemTypeDialog.TAG);
        type.onClick(type.getDialog(), 0);
        Intent pick = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        shadowOf(screen.get()).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id)));
        screen.pause().resume();
        idle();
    }

    /** A number already hidden, entered again in another form, and a contact picked twice are not added again. */
    @Test
    public void aNumberOrContactAlreadyListedIsNotAddedAgain() throws Exception {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        ActivityController<HiddenContactsActivity> screen = open();
        HiddenContactsFragment list = list(screen);
        addPhones(list, "+15550100", "+1 555-0100");
        assertNotNull(dialog(list, HiddenContactsFragment.PhoneInListDialog.TAG));
        assertEquals(Collections.singleton("+15550100"), PPItemsStorage.getInstance().getPhones());

        pickAnn(screen, list);
        pickAnn(screen, list);
        assertNotNull(dialog(list, HiddenContactsFragment.ContactInListDialog.TAG));
        assertEquals(List.of(5L), PPItemsStorage.getInstance().getContactsIds());
    }

    /** Two people of one name are two contacts: each one picked is hidden and listed. */
    @Test
    public void twoContactsOfOneNameAreBothHidden() throws Exception {
        Robolectric.setupContentProvider(TwoAnnsProvider.class, ContactsContract.AUTHORITY);
        ActivityController<HiddenContactsActivity> screen = open();
        HiddenContactsFragment list = list(screen);

        pick(screen, list, 5);
        pick(screen, list, 6);
        assertEquals(List.of(5L, 6L), PPItemsStorage.getInstance().getContactsIds());
        assertEquals(Collections.singleton("+15550176"), PPItemsStorage.getInstance().getContactPhones(6));
        ListView rows = (ListView) list.getView().findViewById(android.R.id.list);
        assertEquals(2, rows.getAdapter().getCount());
    }

    /** A contact's row shows her numbers apart, joined as the compact list joins them. */
    @Test
    public void aContactsNumbersAreShownApart() throws Exception {
        Robolectric.setupContentProvider(TwoNumbersProvider.class, ContactsContract.AUTHORITY);
        ActivityController<HiddenContactsActivity> screen = open();
        HiddenContactsFragment list = list(screen);
        pickAnn(screen, list);
        assertEquals(2, PPItemsStorage.getInstance().getContactPhones(5).size());

        ListView rows = (ListView) list.getView().findViewById(android.R.id.list);
        shadowOf(rows).populateItems();
        String shown = ((TextView) rows.getChildAt(0).findViewById(R.id.TextView02)).getText().toString();
        assertTrue(shown.equals(PPItemsStorage.getInstance().getContactNamesAndPhones().get("Ann")));
    }

    /** With the data hidden, the list still shows each hidden contact, in the order it shows them unhidden. */
    @Test
    public void theHiddenListShowsEachContactInNameOrder() throws Exception {
        Robolectric.setupContentProvider(AmyAndBenProvider.class, ContactsContract.AUTHORITY);
        ActivityController<HiddenContactsActivity> screen = open();
        HiddenContactsFragment list = list(screen);
        pick(screen, list, 5);
        pick(screen, list, 6);
        pick(screen, list, 7);
        assertEquals(List.of("Amy", "Amy", "Ben"), names(list));
        // The mode the privacy switch leaves once the data are hidden; the list opened then.
        OptionRegistry.getPulseOptions().setCompact(true);
        ActivityController<HiddenContactsActivity> hidden = Robolectric.buildActivity(HiddenContactsActivity.class,
                HiddenContactsActivity.createIntent(RuntimeEnvironment.getApplication())).setup();

        assertEquals(List.of("Amy", "Amy", "Ben"), names(list(hidden)));
    }

    private static List<String> names(HiddenContactsFragment list) {
        return names((ListView) list.getView().findViewById(android.R.id.list));
    }

    /** The names the list's rows show, top to bottom. */
    public static List<String> names(ListView rows) {
        shadowOf(rows).populateItems();
        List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.TextView01)).getText().toString());
        }
        return names;
    }
}
