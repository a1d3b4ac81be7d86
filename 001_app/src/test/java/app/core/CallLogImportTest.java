package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.support.v4.app.DialogFragment;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;

import com.evvania.R;
import com.evvania.ScreenApp;
import com.evvania.free.antispam.AntiSpamItem;
import com.evvania.free.antispam.AntiSpamStorage;
import com.evvania.kmsshared.Utils;
import com.evvania.kmsshared.cellmon.VoiceEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Iterator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Adding to the black list: the item dialog's import opens the call log (for calls) or the message
 * senders (for messages), and the number picked there is saved in the list; the call log's withheld
 * caller is picked as the private number, which the call filter then blocks; a number already on the
 * other list is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class CallLogImportTest {
    private final Object monitor = ReflectionHelpers.getStaticField(CallLogMonitor.class, "instance");
    private final Thread.UncaughtExceptionHandler uncaught = Thread.getDefaultUncaughtExceptionHandler();

    /**
     * The call log (one incoming call from +15550123, no cached name) and the message store (one
     * message from +15550124), answered by the positions their readers use.
     */
    public static class CallLogProvider extends ContentProvider {
        static String callerNumber = "+15550123";
        /** When set, the call log's read waits for it (the reading thread is kept in {@link #reader}). */
        static CountDownLatch gate;
        static volatile Thread reader;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (gate != null && CallLog.AUTHORITY.equals(uri.getAuthority())) {
                reader = Thread.currentThread();
                try {
                    gate.await(30, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            if (CallLog.AUTHORITY.equals(uri.getAuthority())) {
                cursor.addRow(new Object[]{1L, null, null, null, 1000L, 1, null, null, callerNumber});
            } else {
                cursor.addRow(new Object[]{"+15550124", "hello", 1000L});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @After
    public void tearDown() {
        AntiSpamStorage.instance().deleteAll(AntiSpamItem.BLACK_ITEM);
        AntiSpamStorage.instance().deleteAll(AntiSpamItem.WHITE_ITEM);
        CallLogProvider.callerNumber = "+15550123";
        CallLogProvider.gate = null;
        CallLogProvider.reader = null;
        Thread.setDefaultUncaughtExceptionHandler(uncaught);
        AppRoot.getAntispamSettings().setMode(0);
        AppRoot.reset();
        ReflectionHelpers.setStaticField(CallLogMonitor.class, "instance", monitor); // put back as found
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The item dialog for a new black list item of the picker's entry, its import, the first row picked, saved. */
    private static AntiSpamItem importFirstRow(int itemType) throws Exception {
        return importFirstRow(itemType, false);
    }

    /** As above; when turned, the screen turns after the pick, before the save. */
    private static AntiSpamItem importFirstRow(int itemType, boolean turned) throws Exception {
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(CallLogProvider.class, "sms");
        // The permissions the manifest asks for, granted.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        ActivityController<SettingsHostActivity> screen = Robolectric.buildActivity(SettingsHostActivity.class,
                SettingsHostActivity.createIntent(app, AntiSpamItem.BLACK_ITEM, true)).setup();
        SettingsHostActivity host = screen.get();
        o.SettingsFragment list = (o.SettingsFragment) host.getSupportFragmentManager().getFragments().get(0);

        list.showItemMenu(itemType);
        idle();
        AntiSpamItemDialog dialog = (AntiSpamItemDialog) host.getSupportFragmentManager().findFragmentByTag(AntiSpamItemDialog.TAG);
        dialog.getDialog().findViewById(R.id.import_number_btn).performClick();
        if (itemType == 2) { // calls and messages: the import asks for the source first; its first is the call log
            dialog.getChildFragmentManager().executePendingTransactions();
            ListView sources = ExclusionListPaneTest.findList(((DialogFragment)
                    dialog.getChildFragmentManager().getFragments().get(0)).getDialog().getWindow().getDecorView());
            sources.performItemClick(sources.getChildAt(0), 0, 0);
        }
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();

        ListHostActivity picker = Robolectric.buildActivity(ListHostActivity.class, pick.intent).setup().get();
        ListView rows = null;
        for (int attempt = 0; attempt < 1500 && (rows == null || rows.getAdapter().getCount() == 0); attempt++) {
            Thread.sleep(20);
            idle();
            rows = (ListView) picker.findViewById(android.R.id.list);
        }
        // The picker shows its rows alone: the lock line is the hidden contacts list's, not the list frame's.
        assertNull(picker.findViewById(R.id.lock));
        shadowOf(rows).populateItems();
        rows.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        if (turned) {
            screen.recreate();
            idle();
            dialog = (AntiSpamItemDialog) screen.get().getSupportFragmentManager().findFragmentByTag(AntiSpamItemDialog.TAG);
        }
        ((AlertDialog2) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, AntiSpamStorage.instance().getCount(AntiSpamItem.BLACK_ITEM));
        return AntiSpamStorage.instance().getItem(AntiSpamItem.BLACK_ITEM, 0);
    }

    @Test
    public void aNumberPickedFromTheCallLogIsAddedToTheBlackList() throws Exception {
        // The item type picker's second entry: a number for calls, picked from the call log.
        AntiSpamItem item = importFirstRow(1);
        assertEquals("+15550123", item.mPhoneNumberMask);
        assertEquals(AntiSpamItem.VOICE, item.mCellEventTypes);
    }

    @Test
    public void aSenderPickedFromTheMessagesIsAddedToTheBlackList() throws Exception {
        // The first entry: a sender of messages, picked from the message store.
        AntiSpamItem item = importFirstRow(0);
        assertEquals("+15550124", item.mPhoneNumberMask);
        assertEquals(AntiSpamItem.SMS, item.mCellEventTypes);
    }

    @Test
    public void aNumberPickedFromTheCallLogForCallsAndMessagesIsAddedToTheBlackList() throws Exception {
        // The third entry: calls and messages, its source chosen in the import's own dialog.
        assertEquals("+15550123", importFirstRow(2).mPhoneNumberMask);
    }

    /** A number already on the black list is refused on the white list: the already-exists dialog's change reopens it. */
    @Test
    public void aNumberOnTheBlackListIsNotAddedToTheWhiteList() {
        AntiSpamItem black = new AntiSpamItem(AntiSpamItem.BLACK_ITEM);
        black.mCellEventTypes = AntiSpamItem.VOICE | AntiSpamItem.SMS;
        black.mCellValidFields = AntiSpamItem.PHONE_NUMBER_MASK;
        black.mPhoneNumberMask = "+15550123";
        assertEquals(AntiSpamStorage.STORAGE_GOOD, AntiSpamStorage.instance().create(black));
        SettingsHostActivity host = Robolectric.buildActivity(SettingsHostActivity.class,
                SettingsHostActivity.createIntent(RuntimeEnvironment.getApplication(), AntiSpamItem.WHITE_ITEM, true))
                .setup().get();
        ((o.SettingsFragment) host.getSupportFragmentManager().getFragments().get(0)).showItemMenu(1);
        idle();
        AntiSpamItemDialog dialog = (AntiSpamItemDialog) host.getSupportFragmentManager().findFragmentByTag(AntiSpamItemDialog.TAG);
        ((EditText) dialog.getDialog().findViewById(R.id.phone_number)).setText("+15550123");
        ((AlertDialog2) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(0, AntiSpamStorage.instance().getCount(AntiSpamItem.WHITE_ITEM));
        AlreadyExistsDialog exists = (AlreadyExistsDialog) host.getSupportFragmentManager().findFragmentByTag(AlreadyExistsDialog.TAG);
        ((AlertDialog2) exists.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        dialog = (AntiSpamItemDialog) host.getSupportFragmentManager().findFragmentByTag(AntiSpamItemDialog.TAG);
        assertEquals("+15550123", ((EditText) dialog.getDialog().findViewById(R.id.phone_number)).getText().toString());
    }

    /** The call log's withheld caller, picked (as the private number), puts withheld calls on the black list. */
    @Test
    public void aPrivateNumberPickedFromTheCallLogBlocksAWithheldCall() throws Exception {
        CallLogProvider.callerNumber = "";
        importFirstRow(1);
        Application app = RuntimeEnvironment.getApplication();
        ScreenApp.setRoot("settings", new AsyncEventBus(new SimpleEventBus()));
        ScreenApp.setRoot("initialized", true);
        // The guard joins the message monitor, one per process: this test's own, as in a new process.
        ReflectionHelpers.setStaticField(CallLogMonitor.class, "instance", null);
        CallSmsGuard guard = new CallSmsGuard(app);
        guard.addCellEventHandler(new CallBlocker());
        ScreenApp.setRoot("callSmsGuard", guard);
        AppRoot.getAntispamSettings().setMode(1);
        guard.register();

        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, null);
        ShadowLooper.idleMainLooper();

        boolean blocked = false;
        for (int attempt = 0; attempt < 1500 && !blocked; attempt++) {
            Thread.sleep(20);
            synchronized (guard) { // held while the handlers judge a call
                for (Iterator<VoiceEvent> it = guard.iterateVoiceEvents(); it.hasNext(); ) {
                    blocked |= it.next().isBlocked();
                }
            }
        }
        assertTrue(blocked);
    }

    /** The withheld caller picked, then the screen turned: the item saved is still the private number. */
    @Test
    public void aPrivateNumberPickedStaysPrivateWhenTheScreenTurns() throws Exception {
        CallLogProvider.callerNumber = "";
        assertTrue(Utils.isPrivateNumber(importFirstRow(1, true).mPhoneNumberMask));
    }

    /** Back on the call log picker while it still reads the log: the withheld caller read after it is gone ends nothing. */
    @Test
    public void leavingTheCallLogPickerWhileItReadsTheLogStopsNothing() throws Exception {
        CallLogProvider.callerNumber = "";
        CallLogProvider.gate = new CountDownLatch(1);
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        SettingsHostActivity host = Robolectric.buildActivity(SettingsHostActivity.class,
                SettingsHostActivity.createIntent(app, AntiSpamItem.BLACK_ITEM, true)).setup().get();
        ((o.SettingsFragment) host.getSupportFragmentManager().getFragments().get(0)).showItemMenu(1);
        idle();
        AntiSpamItemDialog dialog = (AntiSpamItemDialog) host.getSupportFragmentManager().findFragmentByTag(AntiSpamItemDialog.TAG);
        dialog.getDialog().findViewById(R.id.import_number_btn).performClick();
        ActivityController<ListHostActivity> picker = Robolectric.buildActivity(ListHostActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup();
        for (int attempt = 0; attempt < 1500 && CallLogProvider.reader == null; attempt++) {
            Thread.sleep(20);
        }
        Thread reader = CallLogProvider.reader;
        AtomicReference<Throwable> failure = new AtomicReference<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> failure.set(e));

        picker.get().onBackPressed();
        picker.pause().stop().destroy();
        CallLogProvider.gate.countDown();
        reader.join(30000);
        idle();
        assertNull(failure.get());
    }
}
