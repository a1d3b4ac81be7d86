package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.evvania.R;
import com.evvania.ScreenApp;
import com.evvania.antispam.gui.AntiSpamUserActionActivity;
import com.evvania.free.antispam.AntiSpamItem;
import com.evvania.free.antispam.AntiSpamStorage;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.cellmon.VoiceEvent;
import com.evvania.kmsshared.settings.AppSettings;
import com.evvania.kmsshared.settings.ServiceLocator;
import com.evvania.kmsshared.reports.Reports;
import com.norsavia.shared.cellmon.SMSReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The call filter as AppRoot joins it (CallSmsGuard with CallBlocker): an arriving SMS from a
 * black-listed sender is taken (kept from the inbox where the platform lets it) and reported; a
 * black-listed call's log entry is removed and reported (a call made to it is left); the white list mode ends an unlisted
 * call; the mode options (non-numeric senders, contacts); mode 3 asks the user, whose "always
 * block" lists the number and removes the call's log entry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenApp.class)
public class CallBlockerTest {
    private Application app;
    private CallSmsGuard guard;
    private Object monitor;

    @Before
    public void setUp() throws Exception {
        Field instance = CallLogMonitor.class.getDeclaredField("instance");
        instance.setAccessible(true);
        monitor = instance.get(null);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionHelper.allPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECEIVE_SMS,
                Manifest.permission.READ_SMS, Manifest.permission.READ_CALL_LOG);
        ScreenApp.setRoot("settings", new AsyncEventBus(new SimpleEventBus()));
        ScreenApp.setRoot("initialized", true);
        guard = new CallSmsGuard(app);
        guard.addCellEventHandler(new CallBlocker());
        ScreenApp.setRoot("callSmsGuard", guard);
        awaitReports();
        Reports.removeAll();
    }

    /** Reports are written on the reports' own worker: those an earlier test left queued are written first. */
    private static void awaitReports() throws Exception {
        ((ExecutorService) ReflectionHelpers.getStaticField(Reports.class, "mWorker")).submit(() -> { }).get();
    }

    @After
    public void tearDown() throws Exception {
        awaitReports();
        AntiSpamStorage.instance().deleteAll(AntiSpamItem.BLACK_ITEM);
        AntiSpamStorage.instance().deleteAll(AntiSpamItem.WHITE_ITEM);
        AppRoot.getAntispamSettings().setMode(0);
        AppRoot.getAntispamSettings().setAllowContacts(false);
        AppRoot.getAntispamSettings().setBlockNonNumeric(false);
        AppRoot.reset();
        // The monitor is one per process: the next class finds it as it was, not holding this test's guard.
        ReflectionHelpers.setStaticField(CallLogMonitor.class, "instance", monitor);
    }

    private static void list(int list, String number) {
        AntiSpamItem item = new AntiSpamItem(list);
        item.mCellEventTypes = AntiSpamItem.VOICE | AntiSpamItem.SMS;
        item.mCellValidFields = AntiSpamItem.PHONE_NUMBER_MASK;
        item.mPhoneNumberMask = number;
        assertEquals(AntiSpamStorage.STORAGE_GOOD, AntiSpamStorage.instance().create(item));
    }

    private void deliverSms() {
        new SMSReceiver().onReceive(app, CallLogMonitorTest.smsIntent());
    }

    @Test
    public void anSmsFromTheBlackListIsTakenAndReported() throws Exception {
        AppRoot.getAntispamSettings().setMode(1);
        list(AntiSpamItem.BLACK_ITEM, CallLogMonitorTest.smsSender());

        deliverSms();

        assertTrue(CallLogMonitor.getInstance(app).getSmsEvents().next().isAccepted());
        for (int i = 0; i < 1500 && Reports.getEventsCount(Reports.FILTER_ANTI_SPAM) == 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(1, Reports.getEventsCount(Reports.FILTER_ANTI_SPAM));
    }

    @Test
    public void afterTheWizardTheStartRegistersTheCallAndSmsWatcherWhileTheFilterIsOn() throws Exception {
        AppRoot.getAntispamSettings().setMode(1);
        KMSApplication application = (KMSApplication) app;
        AppSettings appSettings = (AppSettings) ServiceLocator.getInstance().get(6);
        boolean accepted = appSettings.agreementAccepted;
        int agreementId = appSettings.savedAgreementId;
        // Protection itself counts as started (its start reads the hidden config), so the start
        // (StartupTask) goes on to the active components, as AppRoot.dispatchAll starts them.
        ReflectionHelpers.setField(application, "started", true);
        // The antivirus component counts as started too: its monitors are tried in their own tests.
        AtomicBoolean antivirusStarted = ReflectionHelpers.getField(AppRoot.getAntivirus(), "started");
        antivirusStarted.set(true);
        try {
            Set<Thread> running = Thread.getAllStackTraces().keySet();
            application.onWizardFinished();
            // The start runs on its own thread, of the lowest priority.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getPriority() == Thread.MIN_PRIORITY && !running.contains(thread)) {
                    thread.join(30000);
                }
            }
            assertTrue(guard.isRegistered());
        } finally {
            for (KisaComponentCallbacks component : AppRoot.getHandlers()) {
                component.stop();
            }
            antivirusStarted.set(false);
            ReflectionHelpers.setField(application, "started", false);
            appSettings.agreementAccepted = accepted;
            appSettings.savedAgreementId = agreementId;
            appSettings.save();
        }
    }

    @Test
    public void anSmsWithTheFilterOffIsLeft() {
        list(AntiSpamItem.BLACK_ITEM, CallLogMonitorTest.smsSender());

        deliverSms();

        assertFalse(CallLogMonitor.getInstance(app).getSmsEvents().next().isAccepted());
    }

    /** The guard holds its lock while the handlers judge a call: a call found under it was judged. */
    private VoiceEvent judged(String number) throws InterruptedException {
        for (int attempt = 0; attempt < 1500; attempt++) {
            synchronized (guard) {
                for (Iterator<VoiceEvent> it = guard.iterateVoiceEvents(); it.hasNext(); ) {
                    VoiceEvent event = it.next();
                    if (number.equals(event.mPhoneNumber)) {
                        return event;
                    }
                }
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    @Config(shadows = CallLogMonitorTest.EndingTelecom.class)
    public void theWhiteListModeEndsACallFromAnUnlistedNumber() throws Exception {
        CallLogMonitorTest.EndingTelecom.ended = 0;
        AppRoot.getAntispamSettings().setMode(2);
        list(AntiSpamItem.WHITE_ITEM, "+15550100");
        guard.register();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "+15550100");
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "+15550199");
        ShadowLooper.idleMainLooper();

        assertFalse(judged("+15550100").isBlocked());
        assertTrue(judged("+15550199").isBlocked());
        assertEquals(1, CallLogMonitorTest.EndingTelecom.ended);
    }

    /** The permissions the call filter's wizard asks for are all its call watcher checks. */
    @Test
    @Config(shadows = CallLogMonitorTest.EndingTelecom.class)
    public void withTheFiltersOwnPermissionsABlackListedCallIsEnded() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECEIVE_SMS,
                Manifest.permission.READ_SMS, Manifest.permission.READ_CALL_LOG);
        shadowOf(app).grantPermissions(AppRoot.getAntispamSettings().getRequiredPermissions());
        CallLogMonitorTest.EndingTelecom.ended = 0;
        AppRoot.getAntispamSettings().setMode(1);
        list(AntiSpamItem.BLACK_ITEM, "+15550199");
        guard.register();

        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "+15550199");
        ShadowLooper.idleMainLooper();

        VoiceEvent call = judged("+15550199");
        assertTrue(call != null && call.isBlocked());
        assertEquals(1, CallLogMonitorTest.EndingTelecom.ended);
    }

    /** Waits for the guard's start thread (ServiceStartTask) to have noted the calls already logged. */
    private void awaitKnownCalls() throws InterruptedException {
        awaitKnownIds(guard.callLogObserver, "knownMessageIds");
    }

    /** Waits for an observer to have noted the rows already there, in its field of known ids. */
    private static void awaitKnownIds(Object observer, String field) throws InterruptedException {
        for (int i = 0; i < 1500 && ReflectionHelpers.getField(observer, field) == null; i++) {
            Thread.sleep(20);
        }
        synchronized (observer) { // loadKnownIds holds it until the note is complete
        }
    }

    /** The call log, a row per call: id, number, call type (answered by the observer's own column names). */
    public static class CallLogProvider extends ContentProvider {
        // Synchronized: the monitors' threads read it while a test adds a call.
        static final List<Object[]> rows = Collections.synchronizedList(new ArrayList<>());

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            synchronized (rows) {
                for (Object[] row : rows) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            synchronized (rows) {
                int before = rows.size();
                rows.removeIf(row -> args != null && String.valueOf(row[0]).equals(args[0]));
                return before - rows.size();
            }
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
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aBlackListedCallIsTakenFromTheCallLogAndReported() throws Exception {
        CallLogProvider.rows.clear();
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        AppRoot.getAntispamSettings().setMode(1);
        list(AntiSpamItem.BLACK_ITEM, "+15550100");
        guard.register();
        awaitKnownCalls(); // the guard first takes note of the calls already logged

        // A call the user made to the number, then one from it: only the one from it is taken.
        CallLogProvider.rows.add(new Object[]{6L, "+15550100", CallLog.Calls.OUTGOING_TYPE});
        CallLogProvider.rows.add(new Object[]{7L, "+15550100", CallLog.Calls.INCOMING_TYPE});
        app.getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);

        for (int i = 0; i < 1500 && Reports.getEventsCount(Reports.FILTER_ANTI_SPAM) == 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(1, CallLogProvider.rows.size());
        assertEquals(6L, CallLogProvider.rows.get(0)[0]);
        assertEquals("+15550100", Reports.getFilteredEvents(Reports.FILTER_ANTI_SPAM).get(0).param(0));
    }

    @Test
    public void inTheListsModeACallNoListDecidesIsPutToTheUser() throws Exception {
        CallLogProvider.rows.clear();
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        AppRoot.getAntispamSettings().setMode(3);
        // As AppRoot joins them: the filter's undecided calls and messages go to the user prompt.
        CallBlocker blocker = new CallBlocker();
        AntiSpamEventHandler prompt = new AntiSpamEventHandler(app);
        prompt.setEventStore(guard);
        blocker.setListener(prompt);
        guard.removeCellEventHandler(CallBlocker.class);
        guard.addCellEventHandler(blocker);
        guard.register();
        awaitKnownCalls();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "+15550100");
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        ShadowLooper.idleMainLooper();
        assertFalse(judged("+15550100").isBlocked());
        CallLogProvider.rows.add(new Object[]{8L, "+15550100", CallLog.Calls.MISSED_TYPE});
        app.getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);

        Intent prompted = null;
        for (int i = 0; i < 1500 && prompted == null; i++) {
            Thread.sleep(20);
            prompted = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(AntiSpamUserActionActivity.class.getName(), prompted.getComponent().getClassName());
        assertEquals(1, CallLogProvider.rows.size());

        // The user's answer, always block (the third action): the number goes on the black list
        // and the call's log entry is removed.
        ListView actions = Robolectric.buildActivity(AntiSpamUserActionActivity.class, prompted).setup().get().getListView();
        actions.getAdapter().getView(2, null, actions).performClick();
        assertEquals("+15550100", AntiSpamStorage.instance().getItem(AntiSpamItem.BLACK_ITEM, 0).mPhoneNumberMask);
        assertTrue(CallLogProvider.rows.isEmpty());
    }

    /**
     * The message store, a row per message: id, thread, number, text, date (in the observers' own
     * column order), then its box (1 inbox, 2 sent), which the inbox's and sent box's URIs select.
     */
    public static class SmsProvider extends CallLogProvider {
        static final List<Object[]> messages = Collections.synchronizedList(new ArrayList<>());

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            synchronized (messages) {
                for (Object[] row : messages) {
                    if (uri.getPath().isEmpty() || uri.getPath().equals(row[5].equals(1) ? "/inbox" : "/sent")) {
                        cursor.addRow(Arrays.copyOf(row, projection.length));
                    }
                }
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            synchronized (messages) {
                int before = messages.size();
                messages.removeIf(row -> String.valueOf(row[0]).equals(uri.getLastPathSegment()));
                return before - messages.size();
            }
        }
    }

    @Test
    public void aMessageSentToABlackListedNumberIsLeftInTheSentBox() throws Exception {
        SmsProvider.messages.clear();
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        AppRoot.getAntispamSettings().setMode(1);
        list(AntiSpamItem.BLACK_ITEM, "+15550100");
        guard.register();
        awaitKnownIds(guard.smsSentObserver, "knownMessageIds");
        awaitKnownIds(CallLogMonitor.getInstance(app).inboxObserver, "knownIds");

        // The user sends the number a message: the store notifies the new row (content://sms/4).
        SmsProvider.messages.add(new Object[]{4L, 1L, "+15550100", "sent", System.currentTimeMillis(), 2});
        app.getContentResolver().notifyChange(Uri.parse("content://sms/4"), null);
        // The filter's events run one at a time: this one runs after the message's.
        ((ExecutorService) ReflectionHelpers.getField(guard, "eventExecutor")).submit(() -> { }).get();

        assertEquals(1, SmsProvider.messages.size());
    }

    /** The contacts: one person, with the number +15550177. */
    public static class ContactsProvider extends CallLogProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (PhoneNumberUtils.compare("+15550177", uri.getLastPathSegment())) {
                cursor.addRow(new Object[projection.length]);
            }
            return cursor;
        }
    }

    @Test
    public void theModesOptionsBlockANameSenderAndLetContactsThrough() {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        AppRoot.getAntispamSettings().setMode(1);
        AppRoot.getAntispamSettings().setBlockNonNumeric(true);
        assertTrue(guard.match("PROMO", "offer", 0));
        assertFalse(guard.match("+15550188", "offer", 0));

        AppRoot.getAntispamSettings().setMode(2);
        AppRoot.getAntispamSettings().setAllowContacts(true);
        assertFalse(guard.match("+15550177", "hello", 0));
        assertTrue(guard.match("+15550188", "hello", 0));
        // A message the user sent is never filtered.
        assertFalse(guard.match("+15550188", "hello", 2));

        // Mode 3 blocks a black-listed sender without asking.
        AppRoot.getAntispamSettings().setMode(3);
        list(AntiSpamItem.BLACK_ITEM, "+15550188");
        assertTrue(guard.match("+15550188", "hello", 0));
    }

    /** The call filter panel's non-numeric row, ticked in the black list mode, makes the filter block a name sender. */
    @Test
    public void thePanelsNonNumericRowTickedBlocksANameSender() {
        AppRoot.getAntispamSettings().setMode(1);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        SettingsDetailBase panel = DetailPanelFactory.createPanel(activity.getLayoutInflater(), 3, fragment);
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(panel.onCreateView(parent));
        ListView list = parent.findViewById(R.id.settingsDetailListView);
        shadowOf(list).populateItems();
        assertFalse(guard.match("PROMO", "offer", 0));

        list.getChildAt(4).performClick();

        assertTrue(guard.match("PROMO", "offer", 0));
    }

    /** A sender's name typed into the black list blocks that sender, not every name (PhoneNumberUtils kept only their N). */
    @Test
    public void aBlackListedNameBlocksThatSenderAlone() {
        AppRoot.getAntispamSettings().setMode(1);
        list(AntiSpamItem.BLACK_ITEM, "BANK");
        assertTrue(guard.match("BANK", "offer", 0));
        assertFalse(guard.match("AMAZON", "offer", 0));
    }

    /** A number typed with its trunk prefix (8) blocks it as the network gives it (+7). */
    @Test
    public void aNumberTypedWithItsTrunkPrefixBlocksItFromTheCountryCode() {
        AppRoot.getAntispamSettings().setMode(1);
        list(AntiSpamItem.BLACK_ITEM, "8 916 123-45-67");
        assertTrue(guard.match("+79161234567", "offer", 0));
    }

    /** A withheld caller: the call log's blank number, with the white list on, is ended and reported as a private number. */
    @Test
    public void aWithheldCallIsReportedAsAPrivateNumber() throws Exception {
        CallLogProvider.rows.clear();
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        AppRoot.getAntispamSettings().setMode(2);
        list(AntiSpamItem.WHITE_ITEM, "+15550100");
        guard.register();
        awaitKnownCalls();

        CallLogProvider.rows.add(new Object[]{9L, "", CallLog.Calls.INCOMING_TYPE});
        app.getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);

        for (int i = 0; i < 1500 && Reports.getEventsCount(Reports.FILTER_ANTI_SPAM) == 0; i++) {
            Thread.sleep(20);
        }
        assertTrue(CallLogProvider.rows.isEmpty());
        assertEquals(app.getString(R.string.str_reports_as_private_number),
                Reports.getFilteredEvents(Reports.FILTER_ANTI_SPAM).get(0).param(0));
    }
}
