package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;

import com.evvania.KisMainActivity;
import com.evvania.KisTheme;
import com.evvania.R;
import com.evvania.ScreenApp;
import com.evvania.UiEventType;
import com.evvania.kmsshared.cellmon.SMSEvent;
import com.evvania.privacyprotection.PPItemsStorage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Behind the licence check (as PrivacyProtectionControllerImpl reaches it), hiding the private data
 * takes a hidden number's messages and calls out of the message store and the call log, and a
 * private contact out of the contacts, and turns sync off, and sets the mode the privacy screens
 * read; showing them puts them back and sync on; other numbers' stay.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class PrivacyHideTest {

    /** A message store or call log: rows of values, found by _id. */
    public static class RowsProvider extends ContentProvider {
        final List<ContentValues> rows = new ArrayList<>();
        private long nextId = 1;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public synchronized Uri insert(Uri uri, ContentValues values) {
            ContentValues row = new ContentValues(values);
            row.put("_id", nextId++);
            rows.add(row);
            return ContentUris.withAppendedId(uri, row.getAsLong("_id"));
        }

        @Override
        public synchronized int delete(Uri uri, String selection, String[] args) {
            String id = args != null ? args[0] : uri.getLastPathSegment();
            int count = 0;
            for (Iterator<ContentValues> it = rows.iterator(); it.hasNext(); ) {
                if (it.next().getAsString("_id").equals(id)) {
                    it.remove();
                    count++;
                }
            }
            return count;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        synchronized List<String> column(String name) {
            List<String> values = new ArrayList<>();
            for (ContentValues row : rows) {
                values.add(row.getAsString(name));
            }
            return values;
        }
    }

    /**
     * The contacts as the contact backup reads them, column by column: Ann's raw contact (5) with
     * her number's data row; the contact of a raw contact put back is 6. Removals are counted.
     */
    public static class ContactBackupProvider extends RowsProvider {
        int deletes;

        @Override
        public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            row[0] = projection.length == 1 ? 6L : 5L;
            if (ContactsContract.Data.CONTENT_URI.getPath().equals(uri.getPath()) && projection.length > 5) {
                row[1] = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
                row[2] = 5L;
                row[5] = "+15550177";
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public synchronized int delete(Uri uri, String selection, String[] args) {
            deletes++;
            return 1;
        }
    }

    /**
     * Amy (5), Ben (6) and another Amy (7) as the contact backup reads them: Amy 5 is joined from two
     * raw contacts (50, 51), the others have one each (60, 70), each raw contact with its number's
     * data row; a raw contact put back (new raw id r) belongs to contact 100 + r.
     */
    public static class JoinedContactProvider extends ContactBackupProvider {
        @Override
        public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The backup appends the id it asks for to its selection.
            long id = Long.parseLong(selection.replaceAll("^.*?(\\d+)$", "$1"));
            MatrixCursor cursor = new MatrixCursor(projection);
            if (projection.length == 1) {
                cursor.addRow(new Object[]{100 + id});
                return cursor;
            }
            boolean data = ContactsContract.Data.CONTENT_URI.getPath().equals(uri.getPath());
            for (long raw = id * 10; raw <= (id == 5 ? 51 : id * 10); raw++) {
                Object[] row = new Object[projection.length];
                row[0] = raw;
                if (data) {
                    row[1] = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
                    row[2] = raw;
                    row[5] = "+1555017" + id;
                }
                cursor.addRow(row);
            }
            return cursor;
        }
    }

    /**
     * Ann (5) with a photo row ahead of her number's row: its display photo (file 9) cannot be
     * opened; a raw contact's display photo put back is kept in photo.
     */
    public static class PhotoContactProvider extends ContactBackupProvider {
        final java.io.File photo = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "photo");

        @Override
        public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = (MatrixCursor) super.query(uri, projection, selection, args, order);
            if (!ContactsContract.Data.CONTENT_URI.getPath().equals(uri.getPath()) || projection.length <= 5) {
                return cursor;
            }
            MatrixCursor rows = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            row[0] = 4L;
            row[1] = ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE;
            row[2] = 5L;
            row[18] = 9L;
            rows.addRow(row);
            cursor.moveToFirst();
            Object[] phone = new Object[projection.length];
            for (int i = 0; i < phone.length; i++) {
                phone[i] = cursor.isNull(i) ? null : cursor.getString(i);
            }
            rows.addRow(phone);
            return rows;
        }

        @Override
        public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            if (uri.getPath().startsWith(ContactsContract.RawContacts.CONTENT_URI.getPath())) {
                return android.os.ParcelFileDescriptor.open(photo, android.os.ParcelFileDescriptor.parseMode(mode));
            }
            throw new java.io.FileNotFoundException("photo file 9");
        }
    }

    /** Ann's display photo can be read, but no raw contact's display photo can be put back. */
    public static class PhotoNotPutBackProvider extends PhotoContactProvider {
        @Override
        public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            if (uri.getPath().startsWith(ContactsContract.RawContacts.CONTENT_URI.getPath())) {
                throw new java.io.FileNotFoundException("raw contact's photo");
            }
            try {
                java.nio.file.Files.write(photo.toPath(), new byte[] {1, 2, 3});
            } catch (java.io.IOException e) {
                throw new java.io.FileNotFoundException(e.toString());
            }
            return android.os.ParcelFileDescriptor.open(photo, android.os.ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    /** A call log whose first removal fails: the process is cut while hiding, after the messages went. */
    public static class CutCallsProvider extends RowsProvider {
        @Override
        public synchronized int delete(Uri uri, String selection, String[] args) {
            throw new IllegalStateException("cut");
        }
    }

    /**
     * A call log that, while the blocker moves its calls (a hide removes them, a show puts them
     * back), has a message from the private number arrive, as CallSmsGuard hands it over.
     */
    public static class ArrivingCallsProvider extends RowsProvider {
        static CallSmsBlocker blocker;
        static final List<Boolean> taken = new ArrayList<>();

        @Override
        public synchronized Uri insert(Uri uri, ContentValues values) {
            if (blocker != null) {
                taken.add(blocker.accept(arriving("+15550100", "during the show")));
            }
            return super.insert(uri, values);
        }

        @Override
        public synchronized int delete(Uri uri, String selection, String[] args) {
            taken.add(blocker.accept(arriving("+15550100", "during the hide")));
            return super.delete(uri, selection, args);
        }
    }

    /** A call log whose removals wait until the test lets them go: a hide that is still running. */
    public static class SlowCallsProvider extends RowsProvider {
        static final CountDownLatch go = new CountDownLatch(1);

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            try {
                go.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return super.delete(uri, selection, args);
        }
    }

    private boolean hidden;
    private boolean firstTime;

    @After
    public void tearDown() {
        ArrivingCallsProvider.blocker = null;
        ArrivingCallsProvider.taken.clear();
        PPItemsStorage.getInstance().removeAll();
        PulseOptions options = OptionRegistry.getPulseOptions();
        options.setCompact(hidden);
        options.setHidden(firstTime);
        options.saveAll();
        AppRoot.reset();
    }

    /** Keeps the mode flags for @After to put back, and stands for the program's start (its bus, set up). */
    private void keepStateAndStart() throws Exception {
        hidden = OptionRegistry.getPulseOptions().isCompact();
        firstTime = OptionRegistry.getPulseOptions().isHidden();
        ScreenApp.setRoot("settings", new AsyncEventBus(new SimpleEventBus()));
        ScreenApp.setRoot("initialized", true);
    }

    /** Asks the blocker to hide or show and gives the state its listeners are told. */
    private static boolean request(CallSmsBlocker blocker, boolean hide) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        final boolean[] state = new boolean[1];
        PrivacyStatusListener listener = new PrivacyStatusListener() {
            @Override
            public void onStateChanged(boolean hidden) {
                state[0] = hidden;
                done.countDown();
            }

            @Override
            public void onContactsSyncStarted() {
            }

            @Override
            public void onContactsApplied() {
            }

            @Override
            public void onDataSaved() {
            }
        };
        blocker.addListener(listener);
        blocker.enqueueRequest(hide, null, null);
        assertTrue(done.await(30, TimeUnit.SECONDS));
        blocker.removeListener(listener);
        return state[0];
    }

    private static ContentValues message(String address, String body) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("date", 1000L);
        values.put("type", 1);
        return values;
    }

    private static ContentValues call(String number) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.DATE, 2000L);
        values.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
        values.put(CallLog.Calls.DURATION, 30L);
        return values;
    }

    @Test
    public void aHiddenNumbersMessagesAndCallsGoAndComeBack() throws Exception {
        keepStateAndStart();
        RowsProvider sms = Robolectric.setupContentProvider(RowsProvider.class, "sms");
        RowsProvider calls = Robolectric.setupContentProvider(RowsProvider.class, CallLog.AUTHORITY);
        // A message the user has read comes back read.
        ContentValues read = message("+15550100", "private");
        read.put("read", 1);
        sms.insert(CacheStore.contentUri, read);
        sms.insert(CacheStore.contentUri, message("+15550199", "other"));
        calls.insert(CallLog.Calls.CONTENT_URI, call("+15550100"));
        calls.insert(CallLog.Calls.CONTENT_URI, call("+15550199"));
        ContactBackupProvider contacts = Robolectric.setupContentProvider(ContactBackupProvider.class, ContactsContract.AUTHORITY);
        PPItemsStorage.getInstance().removeAll();
        PPItemsStorage.getInstance().addPhone("+15550100");
        ContentResolver.setMasterSyncAutomatically(true);
        CallSmsBlocker blocker = new CallSmsBlocker(RuntimeEnvironment.getApplication());

        assertTrue(request(blocker, true));
        // The mode the privacy screens and the settings panel's switch read, so the next switch
        // asks to show them again; the first-time warning's flag is left as it was.
        assertTrue(OptionRegistry.getPulseOptions().isCompact());
        assertEquals(firstTime, OptionRegistry.getPulseOptions().isHidden());
        // The next process's blocker reads the data as hidden: it takes the private number's message.
        assertTrue(new CallSmsBlocker(RuntimeEnvironment.getApplication()).accept(arriving("+15550100", "late")));
        assertEquals(List.of("other"), sms.column("body"));
        assertEquals(List.of("+15550199"), calls.column(CallLog.Calls.NUMBER));
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        // Before Android 6 the message store takes deletes and inserts only from an app whose
        // manifest asks for WRITE_SMS.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).contains("android.permission.WRITE_SMS"));

        assertFalse(request(blocker, false));
        assertFalse(OptionRegistry.getPulseOptions().isCompact());
        assertEquals(List.of("other", "private", "late"), sms.column("body"));
        assertEquals("1", sms.column("read").get(1));
        assertEquals(2, calls.column(CallLog.Calls.NUMBER).size());
        assertTrue(calls.column(CallLog.Calls.NUMBER).contains("+15550100"));
        assertTrue(ContentResolver.getMasterSyncAutomatically());
        // A private number, not a private contact, that is in the contacts: they are left as they were.
        assertEquals(0, contacts.deletes);
        assertTrue(contacts.rows.isEmpty());
    }

    @Test
    public void aMessageArrivingWhileHiddenComesBackToTheInbox() throws Exception {
        keepStateAndStart();
        RowsProvider sms = Robolectric.setupContentProvider(RowsProvider.class, "sms");
        PPItemsStorage.getInstance().removeAll();
        PPItemsStorage.getInstance().addPhone("+15550100");
        // And a contact picked from the contacts (Ann, +15550177).
        Robolectric.setupContentProvider(HiddenContactsFragmentTest.ContactsProvider.class, ContactsContract.AUTHORITY);
        PPItemsStorage.getInstance().addContact(5);
        ContactBackupProvider contacts = Robolectric.setupContentProvider(ContactBackupProvider.class, ContactsContract.AUTHORITY);
        CallSmsBlocker blocker = new CallSmsBlocker(RuntimeEnvironment.getApplication());
        assertTrue(request(blocker, true));
        // Ann's contact is out of the contacts while hidden.
        assertTrue(contacts.deletes > 0);
        assertTrue(contacts.rows.isEmpty());
        // Arriving messages as CallSmsGuard.match hands them to its handlers (event type 0).
        assertTrue(blocker.accept(arriving("+15550100", "late")));
        assertTrue(blocker.accept(arriving("+15550177", "from Ann")));
        // The hidden number in the form the network gives, as the hide takes its messages (CacheStore.matches).
        assertTrue(blocker.accept(arriving("555-0100", "local form")));
        // Another number's message stays in the inbox.
        assertFalse(blocker.accept(arriving("+15550199", "public")));
        // A new message in the inbox and one sent, under SMSEvent's codes (1 inbox, 2 sent).
        SMSEvent inbox = arriving("+15550100", "in the inbox");
        inbox.mEventType = SMSEvent.EVENT_INBOX_CHANGED;
        assertTrue(blocker.accept(inbox));
        SMSEvent sent = arriving("+15550100", "sent");
        sent.mEventType = SMSEvent.EVENT_SENT_CHANGED;
        assertTrue(blocker.accept(sent));

        assertFalse(request(blocker, false));
        assertEquals(List.of("late", "from Ann", "local form", "in the inbox", "sent"), sms.column("body"));
        assertEquals(List.of("1", "1", "1", "1", "2"), sms.column("type"));
        // Ann's contact is back, with her number, and stays private under its new id.
        assertTrue(contacts.rows.toString().contains("+15550177"));
        assertEquals(List.of(6L), PPItemsStorage.getInstance().getContactsIds());
    }

    /** A private contact whose display photo cannot be read comes back with her number. */
    @Test
    public void aContactWhosePhotoCannotBeReadComesBack() throws Exception {
        hideAndShowAnnWithPhoto(PhotoContactProvider.class);
    }

    /** A private contact whose display photo cannot be put back comes back with her number. */
    @Test
    public void aContactWhosePhotoCannotBePutBackComesBack() throws Exception {
        hideAndShowAnnWithPhoto(PhotoNotPutBackProvider.class);
    }

    private void hideAndShowAnnWithPhoto(Class<? extends PhotoContactProvider> provider) throws Exception {
        keepStateAndStart();
        Robolectric.setupContentProvider(RowsProvider.class, "sms");
        PPItemsStorage.getInstance().removeAll();
        Robolectric.setupContentProvider(HiddenContactsFragmentTest.ContactsProvider.class, ContactsContract.AUTHORITY);
        PPItemsStorage.getInstance().addContact(5);
        PhotoContactProvider contacts = Robolectric.setupContentProvider(provider, ContactsContract.AUTHORITY);
        CallSmsBlocker blocker = new CallSmsBlocker(RuntimeEnvironment.getApplication());
        assertTrue(request(blocker, true));
        assertFalse(request(blocker, false));

        assertTrue(contacts.rows.toString().contains("+15550177"));
        assertEquals(List.of(6L), PPItemsStorage.getInstance().getContactsIds());
    }

    /**
     * A private contact joined in the contacts from two raw contacts comes back as one contact: each
     * private contact keeps its own contact under its new id.
     */
    @Test
    public void privateContactsComeBackUnderTheirOwnIdsAfterAJoinedOne() throws Exception {
        keepStateAndStart();
        Robolectric.setupContentProvider(RowsProvider.class, "sms");
        PPItemsStorage.getInstance().removeAll();
        Robolectric.setupContentProvider(HiddenContactsFragmentTest.AmyAndBenProvider.class, ContactsContract.AUTHORITY);
        PPItemsStorage.getInstance().addContact(5);
        PPItemsStorage.getInstance().addContact(6);
        PPItemsStorage.getInstance().addContact(7);
        Robolectric.setupContentProvider(JoinedContactProvider.class, ContactsContract.AUTHORITY);
        CallSmsBlocker blocker = new CallSmsBlocker(RuntimeEnvironment.getApplication());
        assertTrue(request(blocker, true));
        assertFalse(request(blocker, false));

        // Put back in turn: Amy 5's raw contacts 1 and 2 (data rows 3, 4), Ben's 5 (6), Amy 7's 7 (8).
        PPItemsStorage storage = PPItemsStorage.getInstance();
        assertEquals("Ben", storage.getContactNameAndPhonesForId(105L).get(0));
        assertEquals(List.of("+15550176"), new ArrayList<>(storage.getContactPhones(105L)));
        assertEquals(List.of("+15550177"), new ArrayList<>(storage.getContactPhones(107L)));
        assertEquals(List.of("+15550175"), new ArrayList<>(storage.getContactPhones(102L)));
    }

    /** A private number typed with its trunk prefix (8): its messages from the country code (+7) are hidden. */
    @Test
    public void aNumberTypedWithItsTrunkPrefixHidesItsMessagesFromTheCountryCode() throws Exception {
        keepStateAndStart();
        RowsProvider sms = Robolectric.setupContentProvider(RowsProvider.class, "sms");
        Robolectric.setupContentProvider(RowsProvider.class, CallLog.AUTHORITY);
        sms.insert(CacheStore.contentUri, message("+79161234567", "private"));
        PPItemsStorage.getInstance().removeAll();
        PPItemsStorage.getInstance().addPhone("8 916 123-45-67");

        assertTrue(request(new CallSmsBlocker(RuntimeEnvironment.getApplication()), true));
        assertTrue(sms.column("body").isEmpty());
    }

    /**
     * A hide cut after the messages went to their backup: the next process's blocker (its state
     * read back) shows them again, and sync as it was before the hide.
     */
    @Test
    public void aHideCutHalfWayIsShownAgainAfterARestart() throws Exception {
        keepStateAndStart();
        RowsProvider sms = Robolectric.setupContentProvider(RowsProvider.class, "sms");
        sms.insert(CacheStore.contentUri, message("+15550100", "private"));
        Robolectric.setupContentProvider(CutCallsProvider.class, CallLog.AUTHORITY).insert(CallLog.Calls.CONTENT_URI, call("+15550100"));
        PPItemsStorage.getInstance().removeAll();
        PPItemsStorage.getInstance().addPhone("+15550100");
        ContentResolver.setMasterSyncAutomatically(true);
        try {
            new CallSmsBlocker(RuntimeEnvironment.getApplication()).apply(true, null);
        } catch (IllegalStateException cut) {
            // The process dies here.
        }
        assertTrue(sms.column("body").isEmpty());

        assertFalse(request(new CallSmsBlocker(RuntimeEnvironment.getApplication()), false));
        assertEquals(List.of("private"), sms.column("body"));
        assertTrue(ContentResolver.getMasterSyncAutomatically());
    }

    /**
     * A private number's message arriving while the hide moves the calls is taken to the backup and
     * comes back with the show; one arriving while the show puts the calls back (the backup already
     * read) is left to the inbox.
     */
    @Test
    public void aMessageArrivingWhileTheDataMoveKeepsToTheNewState() throws Exception {
        keepStateAndStart();
        RowsProvider sms = Robolectric.setupContentProvider(RowsProvider.class, "sms");
        Robolectric.setupContentProvider(ArrivingCallsProvider.class, CallLog.AUTHORITY).insert(CallLog.Calls.CONTENT_URI, call("+15550100"));
        PPItemsStorage.getInstance().removeAll();
        PPItemsStorage.getInstance().addPhone("+15550100");
        CallSmsBlocker blocker = new CallSmsBlocker(RuntimeEnvironment.getApplication());
        ArrivingCallsProvider.blocker = blocker;

        assertTrue(request(blocker, true));
        assertFalse(request(blocker, false));

        assertEquals(List.of(true, false), ArrivingCallsProvider.taken);
        assertEquals(List.of("during the hide"), sms.column("body"));
    }

    /**
     * The privacy switch's progress dialog, asked while a hide by SMS still runs, closes when its
     * own show is done, not when the hide before it ends.
     */
    @Test
    public void theSwitchsDialogFollowsItsOwnRequest() throws Exception {
        keepStateAndStart();
        Robolectric.setupContentProvider(RowsProvider.class, "sms");
        Robolectric.setupContentProvider(SlowCallsProvider.class, CallLog.AUTHORITY).insert(CallLog.Calls.CONTENT_URI, call("+15550100"));
        PPItemsStorage.getInstance().removeAll();
        PPItemsStorage.getInstance().addPhone("+15550100");
        CallSmsBlocker blocker = new CallSmsBlocker(RuntimeEnvironment.getApplication());
        final List<Boolean> heard = new ArrayList<>();
        final CountDownLatch closed = new CountDownLatch(1);
        PrivacyModeDialog dialog = new PrivacyModeDialog() {
            @Override
            public void onStateChanged(boolean hidden) {
                heard.add(hidden);
                closed.countDown();
            }
        };

        blocker.enqueueRequest("+15550199");
        blocker.enqueueRequest(false, dialog, null);
        SlowCallsProvider.go.countDown();

        assertTrue(closed.await(30, TimeUnit.SECONDS));
        assertEquals(List.of(false), heard);
    }

    /**
     * Data hidden while the licence allowed it: the privacy switch (its mode change, as the privacy
     * panel and dialog post it to the main screen) shows them again through the started protection,
     * with no licence now (the protection is active while the data are hidden).
     */
    @Test
    public void theSwitchShowsHiddenDataThroughTheStartedProtection() throws Exception {
        RowsProvider sms = hideWithTheProtectionOn();
        PrivacyProtectionControllerImpl protection = (PrivacyProtectionControllerImpl) AppRoot.getPrivacyManager();
        ActivityController<KisMainActivity> screen = null;
        try {
            assertTrue(protection.isActive()); // so the start (AppRoot.dispatchAll) starts it
            protection.start5();
            screen = Robolectric.buildActivity(KisMainActivity.class).create().start().postCreate(null).resume();
            AppRoot.getSettings().post(UiEventType.ChangePrivacyProtectionMode.newEvent());
            for (int i = 0; i < 1500 && OptionRegistry.getPulseOptions().isCompact(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }

            assertEquals(List.of("private"), sms.column("body"));
        } finally {
            // The main menu's listener hears the show from the hiding thread: the screen goes, and
            // what it was handed runs, before the next test.
            if (screen != null) screen.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
            stopTheProtection(protection);
        }
    }

    /**
     * With the call filter off (mode 0, so its start registers no watcher), the started protection
     * takes a private number's message that lands in the inbox while hidden out of it.
     */
    @Test
    public void theStartedProtectionTakesAPrivateMessageOutOfTheInboxWithTheFilterOff() throws Exception {
        RowsProvider sms = hideWithTheProtectionOn();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionHelper.allPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS, Manifest.permission.READ_CALL_LOG);
        PrivacyProtectionControllerImpl protection = (PrivacyProtectionControllerImpl) AppRoot.getPrivacyManager();
        try {
            assertFalse(new ProtectionSourceImpl().isActive());
            protection.start5();
            CallSmsGuard watcher = AppRoot.getCallSmsGuard();
            // A registered watcher reads the messages it knows on its own thread, the call log's last.
            for (int i = 0; i < 1500 && watcher.isRegistered() && ReflectionHelpers.getField(watcher.callLogObserver, "knownMessageIds") == null; i++) {
                Thread.sleep(20);
            }
            sms.insert(CacheStore.altContentUri, message("+15550100", "arrived"));
            app.getContentResolver().notifyChange(CacheStore.contentUri, null);
            for (int i = 0; i < 1500 && sms.column("body").contains("arrived"); i++) {
                Thread.sleep(20);
            }

            assertFalse(sms.column("body").contains("arrived"));
        } finally {
            stopTheProtection(protection);
        }
    }

    /**
     * The privacy switch pressed on the main screen, left (Home) while the data come back and
     * opened again once they are back: the switch's progress dialog is gone.
     */
    @Test
    public void theSwitchsDialogIsGoneWhenTheScreenComesBackAfterTheShow() throws Exception {
        RowsProvider sms = hideWithTheProtectionOn();
        PrivacyProtectionControllerImpl protection = (PrivacyProtectionControllerImpl) AppRoot.getPrivacyManager();
        try {
            protection.start5();
            ActivityController<KisMainActivity> screen = Robolectric.buildActivity(KisMainActivity.class).create().start().postCreate(null).resume();
            synchronized (sms) { // the show waits at the message store until the user has left
                AppRoot.getSettings().post(UiEventType.ChangePrivacyProtectionMode.newEvent());
                for (int i = 0; i < 1500 && !hasPrivacyDialog(screen.get()); i++) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(20);
                }
                assertTrue(hasPrivacyDialog(screen.get()));
                screen.pause().saveInstanceState(new Bundle()).stop();
            }
            for (int i = 0; i < 1500 && OptionRegistry.getPulseOptions().isCompact(); i++) {
                Thread.sleep(20);
            }
            // The blocker's worker tells its listeners (which dismiss the dialog) after it sets the mode: wait for it to end.
            ((ExecutorService) ReflectionHelpers.getField(protection.hiddenItems, "worker")).submit(() -> { }).get(30, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            screen.restart().resume();
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(List.of("private"), sms.column("body"));
            assertFalse(hasPrivacyDialog(screen.get()));
        } finally {
            stopTheProtection(protection);
        }
    }

    private boolean protectionOn;
    private boolean ready;
    private Object guard;

    /**
     * A private number's message hidden while the licence allowed it, with the roots the program's
     * start sets and the protection's switch on (as CallBlockerTest); the message store is returned.
     */
    private RowsProvider hideWithTheProtectionOn() throws Exception {
        hidden = OptionRegistry.getPulseOptions().isCompact();
        firstTime = OptionRegistry.getPulseOptions().isHidden();
        protectionOn = OptionRegistry.getPulseOptions().isLocked();
        ready = OptionRegistry.getAlertOptions().isReady();
        guard = ReflectionHelpers.getStaticField(AppRoot.class, "callSmsGuard");
        Application app = RuntimeEnvironment.getApplication();
        ScreenApp.setRoot("settings", new AsyncEventBus(new SimpleEventBus()));
        ScreenApp.setRoot("initialized", true);
        ScreenApp.setRoot("application", app);
        ScreenApp.setRoot("callSmsGuard", new CallSmsGuard(app));
        ScreenApp.setRoot("theme", new KisTheme(R.style.KisAppTheme, R.drawable.kis_menu_bubble_opened, R.drawable.kis_menu_bubble_closed));
        ReflectionHelpers.setField(app, "started", true);
        OptionRegistry.getAlertOptions().markReady();
        RowsProvider sms = Robolectric.setupContentProvider(RowsProvider.class, "sms");
        sms.insert(CacheStore.contentUri, message("+15550100", "private"));
        PPItemsStorage.getInstance().removeAll();
        PPItemsStorage.getInstance().addPhone("+15550100");
        assertTrue(request(new CallSmsBlocker(app), true));
        OptionRegistry.getPulseOptions().setLocked(true); // the protection is on, as its switch turns it on
        return sms;
    }

    private void stopTheProtection(PrivacyProtectionControllerImpl protection) {
        protection.stop();
        protection.hiddenItems = null;
        ReflectionHelpers.setField(RuntimeEnvironment.getApplication(), "started", false);
        OptionRegistry.getPulseOptions().setLocked(protectionOn);
        OptionRegistry.getAlertOptions().setValue(1, ready).saveAll();
        ReflectionHelpers.setStaticField(AppRoot.class, "callSmsGuard", guard);
    }

    private static boolean hasPrivacyDialog(KisMainActivity screen) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PrivacyModeDialog) {
                return true;
            }
        }
        return false;
    }

    private static SMSEvent arriving(String number, String body) {
        SMSEvent arriving = new SMSEvent();
        arriving.mPhoneNumber = number;
        arriving.mSMSBody = body;
        arriving.mDate = 3000L;
        return arriving;
    }
}
