package app.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.norsavia.antispam.CallFilterEventOrigin;
import com.norsavia.shared.cellmon.SMSReceiver;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Singleton that watches call state, service state, two message content URIs and the call log
 * while at least one handler is registered. It turns each change into an event, keeps ringing
 * calls and type-0 messages for later reading, and offers every event to handlers in priority
 * order.
 */
public final class CallLogMonitor {
    
    /**
     * Must stay volatile so the double-checked locking in getInstance never hands out a partly
     * built instance.
     */
    private static volatile CallLogMonitor instance = null;

    private static final byte[] scrambleTable;
    private static int magicNumber = 84;

    private static final String TAG = CallLogMonitor.class.getSimpleName();
    private final Context context;
    private SMSReceiver smsReceiver;
    private volatile boolean receiverRegistered;

    /**
     * Package-visible because BackgroundLoader calls loadKnownIds on this and on callLogObserver.
     */
    final InboxSmsObserver inboxObserver = new InboxSmsObserver();
    private final SentSmsObserver sentObserver = new SentSmsObserver();
    final CallLogObserver callLogObserver = new CallLogObserver();

    /**
     * Kept sorted by descending getCount() and guarded by this. An empty list means no observers
     * are registered.
     */
    private final ArrayList<Verifier> handlers = new ArrayList<Verifier>();

    /**
     * Holds only ringing calls (pendingAction 0). Entries stay until removeCallEvent is called.
     */
    private final Vector<CallLogBlocker> callEvents = new Vector<CallLogBlocker>();
    /**
     * Holds only messages whose type is 0. Entries stay until removeSmsEvent is called.
     */
    private final Vector<BlockedCallEntry> smsEvents = new Vector<BlockedCallEntry>();

    private final PhoneStateMonitor phoneStateMonitor = new PhoneStateMonitor();

    /**
     * Keeps the three most recently inserted messages, so handleSms can answer a repeated delivery
     * without running the handlers again. Keys match through BlockedCallEntry's equals and
     * hashCode.
     */
    private final Map<BlockedCallEntry, Boolean> recentEvents = new LinkedHashMap<BlockedCallEntry, Boolean>(3) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<BlockedCallEntry, Boolean> eldest) {
            // A fourth insert evicts the oldest entry, because LinkedHashMap keeps insertion order
            // by default.
            return size() > 3;
        }
    };

    static {
        byte[] bytes = new byte[8];
        bytes[7] = 8;
        bytes[6] = 0;
        bytes[5] = -8;
        bytes[4] = 7;
        bytes[3] = 55;
        bytes[2] = -110;
        bytes[1] = 27;
        bytes[0] = 24;
        scrambleTable = bytes;
    }
    
    private CallLogMonitor(Context context) {
        this.context = context;
    }

    /**
     * Runs only when the first handler is added. The known-id snapshots are filled on a separate
     * thread so the content queries don't block addHandler, which holds the monitor lock. All
     * three observers watch descendant URIs too.
     */
    private void registerObservers() {
        byte key = scrambleTable[6];
        TelephonyManager tm = (TelephonyManager) context.getSystemService(
                decodeString(key, key, key).intern()
        );
        tm.listen(phoneStateMonitor,
                PhoneStateListener.LISTEN_CALL_STATE | PhoneStateListener.LISTEN_SERVICE_STATE);
        new Thread(new BackgroundLoader(CallLogMonitor.this)).start();
        context.getContentResolver().registerContentObserver(
                ContactUris.contentUri, true, inboxObserver);
        context.getContentResolver().registerContentObserver(
                ContactUris.rawContentUri, true, sentObserver);
        context.getContentResolver().registerContentObserver(
                CallLog.Calls.CONTENT_URI, true, callLogObserver);
    }

    /**
     * Undoes registerObservers when the last handler is removed. LISTEN_NONE stops both call-state
     * and service-state callbacks. The SMS receiver stays registered.
     */
    private void unregisterObservers() {
        byte key = scrambleTable[6];
        TelephonyManager tm = (TelephonyManager) context.getSystemService(
                decodeString(key, key, key).intern()
        );
        tm.listen(phoneStateMonitor, PhoneStateListener.LISTEN_NONE);
        context.getContentResolver().unregisterContentObserver(inboxObserver);
        context.getContentResolver().unregisterContentObserver(sentObserver);
        context.getContentResolver().unregisterContentObserver(callLogObserver);
    }

    /**
     * unregisterReceiver throws when registerSmsReceiver never succeeded, so the exception is
     * swallowed to let finalization continue.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            context.unregisterReceiver(smsReceiver);
        } catch (Exception ignored) {}
        super.finalize();
    }

    /**
     * Builds a string of lengthKey*3+5 bytes. The first byte is valueKey*3+112, and each later
     * byte is the previous one minus table[index] minus 1, with index starting at 4-indexKey*4.
     * With all keys 0 that makes 5 bytes and reads table[4] through table[7], the last entry of
     * the 8-byte table. Larger lengths or lower start indices run past the table.
     */
    private static String decodeString(int indexKey, int lengthKey, int valueKey) {
        byte[] table = scrambleTable;
        int index = 4 - (indexKey * 4);
        int value = valueKey * 3 + 112;
        byte[] out = new byte[((lengthKey * 3) + 5)];
        int pos = 0;
        int last = out.length - 1;
        if (table == null) {
            value = last + -value - 1;
            index++;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos != last) {
                pos++;
                value = value + -table[index] - 1;
                index++;
            } else {
                // A high byte of 0 maps each byte b to the char (b & 0xff).
                return new String(out, 0);
            }
        }
    }

    /**
     * Only the context from the first call is kept. Contexts passed later are ignored.
     */
    public static CallLogMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (CallLogMonitor.class) {
                if (instance == null) {
                    instance = new CallLogMonitor(context);
                }
            }
        }
        return instance;
    }

    /**
     * The event is stored first and then offered to handlers in order until one returns true from
     * accepts; handlers after it are not asked. This runs under the same lock as addHandler and
     * removeHandler, so the list can't change mid-walk, and handler code runs while that lock is
     * held.
     */
    private void recordEvent(TelephonyEvent event) {
        synchronized (this) {
            if (event instanceof CallLogBlocker) {
                CallLogBlocker contentChangedEvent = (CallLogBlocker) event;
                if (contentChangedEvent.pendingAction == 0) {
                    callEvents.add(contentChangedEvent);
                }
            }
            if (event instanceof BlockedCallEntry) {
                BlockedCallEntry smsEvent = (BlockedCallEntry) event;
                if (smsEvent.type == 0) {
                    smsEvents.add(smsEvent);
                }
            }
            int i = 0;
            while (i < handlers.size() && !handlers.get(i).accepts(event)) {
                i++;
            }
        }
    }

    public Iterator<CallLogBlocker> getCallEvents() {
        return callEvents.iterator();
    }

    public Iterator<BlockedCallEntry> getSmsEvents() {
        return smsEvents.iterator();
    }

    /**
     * Inserts before the first handler with a lower count, so a new handler goes after existing
     * ones with an equal count. For example, counts [5,3] plus a new 3 gives [5,3,new].
     */
    public synchronized void addHandler(Verifier handler) {
        boolean added = false;
        int priority = handler.getCount();
        for (int i = 0; i < handlers.size(); i++) {
            if (priority > handlers.get(i).getCount()) {
                handlers.add(i, handler);
                added = true;
                break;
            }
        }
        if (!added) {
            handlers.add(handler);
        }
        // Only the transition from none to one registers observers, so later adds never register
        // them twice.
        if (handlers.size() == 1) {
            registerObservers();
        }
    }

    public synchronized void removeHandler(Verifier handler) {
        handlers.remove(handler);
        if (handlers.size() == 0) {
            unregisterObservers();
        }
    }

    /**
     * Registers one receiver for the base filter plus one filter per port, or just the base filter
     * when ports is null. The flag is set only if every registration succeeds. After an exception
     * it stays false, and the next call creates a fresh receiver.
     */
    public void registerSmsReceiver(final Context context, List<Integer> ports) {
        if (receiverRegistered)
            return;

        smsReceiver = new SMSReceiver();
        smsReceiver.abort();
        try {
            context.registerReceiver(smsReceiver, SMSReceiver.createActionFilter());
            if (ports != null) {
                for (Integer port : ports) {
                    IntentFilter dataFilter = SMSReceiver.createDataFilter(port);
                    context.registerReceiver(smsReceiver, dataFilter);
                }
            }
            receiverRegistered = true;
        } catch (Exception e) {
        }
    }

    public void removeSmsEvent(BlockedCallEntry smsEvent) {
        smsEvents.remove(smsEvent);
    }

    public void removeCallEvent(CallLogBlocker callEvent) {
        callEvents.remove(callEvent);
    }

    /**
     * parts is stored as the event type, so recordEvent keeps the event in smsEvents only when
     * parts is 0.
     */
    public boolean handleSms(String sender, String body, int parts) {
        BlockedCallEntry event = new BlockedCallEntry(context, CallFilterEventOrigin.SMSBroadcastReceiver);
        event.timestampMs = new Date().getTime();
        event.number = sender;
        event.type = parts;
        event.number2 = body;
        // An equal message among the last three skips the handlers. It reuses the stored
        // acceptance, but only to set it to true; a stored false leaves the new event at its
        // default.
        final boolean includesExisting = recentEvents.containsKey(event);
        if (!includesExisting) {
            recordEvent(event);
            synchronized (recentEvents) {
                recentEvents.put(event, event.isAccepted());
            }
        } else if (recentEvents.get(event)) {
            event.setAccepted(true);
        }
        return event.isAccepted();
    }

    /**
     * Always type 0, so every binary message is kept in smsEvents. There is no recentEvents check,
     * so repeats reach the handlers each time.
     */
    public boolean handleBinarySms(String sender, String body, byte[] data) {
        BlockedCallEntry event = new BlockedCallEntry(context, CallFilterEventOrigin.SMSBroadcastReceiver);
        event.timestampMs = new Date().getTime();
        event.number = sender;
        event.type = 0;
        event.number2 = body;
        event.payload = data;
        recordEvent(event);
        return event.isAccepted();
    }

    /**
     * Reacts to changes on the sent-message URI by examining only the first row that the query
     * returns.
     */
    class SentSmsObserver extends ContentObserver {
        private static final byte[] encodedTable;
        private static int seed = 51;

        static {
            byte[] bytes = {25, -48, 41, -15, -29, -14, -32, -8, -40, -7, -29, -6, -15, -22, -14, -29, -14, 20,
                    -24, -10, -8, 50, -47, -21, 11, -50, -6, -15, -22, -16, -38, -4, -7, -29, -6, -15, -22, -14,
                    -29, -14, -22, -19, -33, -6, -33, -19};
            encodedTable = bytes;
        }

        public SentSmsObserver() {
            // With a null handler, onChange runs on the thread that delivers the notification
            // rather than on a looper.
            super(null);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (selfChange) {
                return;
            }

            final ContentResolver contentResolver = context.getContentResolver();

            Cursor cursor = contentResolver.query(
                    ContactUris.rawContentUri,
                    new String[] {
                            decodeString(-encodedTable[0x17], 0, 0),
                            decodeString(0, 28, -encodedTable[0xB]),
                            decodeString(-encodedTable[0x29], 36, -encodedTable[0x1F]),
                            decodeString(seed & 0x5e, (seed & 0x5e) & 0xf, ((seed & 0x5e) & 0xf) - 1),
                            decodeString(seed & 0xe, -encodedTable[0xD], seed & 5),
                            decodeString(-encodedTable[0x1D], encodedTable[0], encodedTable[0] & 7)
                    },
                    decodeString(0, -encodedTable[5], -encodedTable[0xB]),
                    new String[] { Integer.toString(1) },
                    null);

            if (cursor != null && cursor.moveToFirst()) {
                final BlockedCallEntry event = new BlockedCallEntry(
                        context,
                        cursor.getLong(cursor.getColumnIndex(decodeString(-encodedTable[0x17], 0, 0))),
                        CallFilterEventOrigin.SentSMS
                );
                event.rowId = cursor.getLong(cursor.getColumnIndex(decodeString(0, 28, -encodedTable[0xB])));
                event.number = cursor.getString(cursor.getColumnIndex(decodeString(-encodedTable[0x29], 36, -encodedTable[0x1F])));
                event.type = 2;
                event.number2 = cursor.getString(cursor.getColumnIndex(decodeString(
                        seed & 0x5e,
                        (seed & 0x5e) & 0xf,
                        ((seed & 0x5e) & 0xf) - 1
                )));
                event.timestampMs = cursor.getLong(
                        cursor.getColumnIndex(decodeString(
                                -encodedTable[0x1D],
                                encodedTable[0],
                                encodedTable[0] & 7
                        )));

                recordEvent(event);

                // When a handler accepted the first row and a second row exists whose column reads
                // 0, that column is set to 1 on contentUri for the row whose id is read from the
                // second row. Update failures are ignored.
                if (event.isAccepted() && cursor.moveToNext()
                        && 0 == cursor.getInt(cursor.getColumnIndex(decodeString(
                                seed & 0xe,
                                -encodedTable[0xD],
                                seed & 5
                        )))) {
                    ContentValues values = new ContentValues();
                    values.put(decodeString(seed & 0xe, -encodedTable[0xD], seed & 5), 1);
                    try {
                        context.getContentResolver().update(ContactUris.contentUri, values,
                                decodeString(0, 5, -encodedTable[9])
                                        + cursor.getLong(
                                        cursor.getColumnIndex(decodeString(0, 28, -encodedTable[0xB]))),
                                null);
                    } catch (Exception e) {}
                }
                cursor.close();
            }
        }

        /**
         * Builds a string of lengthKey+3 bytes. The first byte is 116-valueKey, and each later
         * byte is the previous one minus table[index] minus 19, with index starting at indexKey+4.
         */
        private static String decodeString(int valueKey, int indexKey, int lengthKey) {
            byte[] table = encodedTable;
            int value = 116 - valueKey;
            byte[] out = new byte[lengthKey + 3];
            int last = out.length - 1;
            int pos = 0;
            int index = indexKey + 4;
            if (table == null) {
                value = last + -index - 19;
                index++;
            }
            while (true) {
                out[pos] = (byte) value;
                if (pos != last) {
                    pos++;
                    value = value + -table[index] - 19;
                    index++;
                } else {
                    return new String(out, 0).intern();
                }
            }
        }
    }

    /**
     * Raises an event only for message ids missing from the previous snapshot, then replaces the
     * snapshot. onChange relies on loadKnownIds having set knownIds first.
     */
    class InboxSmsObserver extends ContentObserver {
        private static final byte[] encodedTable;
        private static int seed = 91;
        private HashSet<Long> knownIds;

        static {
            byte[] bytes = {7, -22, -128, 0, 24, 10, 8, -50, 48, -10, 50, 29, 14, 32, 8, 40, 16, 38, 4, 7, 29, 6,
                    15, 22, 14, 29, 14, 22, 19, 33, 6, 33, 19};
            encodedTable = bytes;
        }

        public InboxSmsObserver() {
            super(null);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (selfChange) {
                return;
            }
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(
                        ContactUris.contentUri,
                        new String[]{
                                decodeString(
                                        encodedTable[0],
                                        encodedTable[21],
                                        encodedTable[23] - 1),
                                decodeString(encodedTable[22],
                                        encodedTable[3],
                                        encodedTable[3]),
                                decodeString(
                                        encodedTable[4] - 1,
                                        (encodedTable[4] - 1) & 0xA,
                                        encodedTable[0x1C]),
                                decodeString(seed & 0x2D,
                                        (seed & 0x2D) - 4,
                                        seed & 0x36),
                                decodeString(12,
                                        encodedTable[21] - 1,
                                        encodedTable[16])
                        },
                        decodeString(encodedTable[3],
                                encodedTable[3] + 1,
                                encodedTable[3]),
                        new String[]{
                                Integer.toString(1)
                        },
                        null);
            } catch (Exception e1) {}

            // Rebuilt on every change, so ids of deleted rows drop out of the snapshot.
            HashSet<Long> ids = new HashSet<Long>();
            try {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            final long cid = cursor.getLong(cursor.getColumnIndex(decodeString(encodedTable[0], encodedTable[21], encodedTable[23] - 1)));
                            ids.add(cid);
                            if (!knownIds.contains(cid)) {
                                final BlockedCallEntry event = new BlockedCallEntry(
                                        context,
                                        CallFilterEventOrigin.InboxSMS);
                                event.rowId = cursor.getLong(
                                        cursor.getColumnIndex(decodeString(
                                                encodedTable[22],
                                                encodedTable[3],
                                                encodedTable[3])));
                                event.number = cursor.getString(cursor.getColumnIndex(decodeString(encodedTable[4] + -1, (encodedTable[4] + -1) & 0xA, encodedTable[0x1C])));
                                event.type = 1;
                                event.number2 = cursor.getString(
                                        cursor.getColumnIndex(decodeString(
                                                seed & 0x2D,
                                                (seed & 0x2D) - 4,
                                                seed & 0x36)));
                                event.timestampMs = cursor.getLong(
                                        cursor.getColumnIndex(decodeString(
                                                12,
                                                encodedTable[21] - 1,
                                                encodedTable[16])));
                                recordEvent(event);
                            }
                        } while (cursor.moveToNext());
                    }
                }
            } finally {
                // Runs even if a handler throws. Rows not reached by then are missing from ids, so
                // they count as new on the next change.
                knownIds = ids;
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        /**
         * Builds a string of 9-lengthKey bytes. The first byte is 116-valueKey, and each later
         * byte is the previous one plus table[index] minus 19, with index starting at indexKey+4.
         */
        private static String decodeString(int indexKey, int lengthKey, int valueKey) {
            int index = 4 + indexKey;
            byte[] table = encodedTable;
            int length = 9 - lengthKey;
            int value = 116 - valueKey;
            byte[] out = new byte[length];
            int pos = 0;
            int last = length - 1;
            if (table == null) {
                value = index + last - 19;
                index++;
            }
            while (true) {
                out[pos] = (byte) value;
                if (pos != last) {
                    pos++;
                    value = value + table[index] - 19;
                    index++;
                } else {
                    return new String(out, 0).intern();
                }
            }
        }

        /**
         * When the query fails or returns null, knownIds stays empty, and the first change reports
         * every row as new.
         */
        public synchronized void loadKnownIds() {
            knownIds = new HashSet<Long>();
            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = null;
            try {
                cursor = contentResolver.query(
                        ContactUris.contentUri,
                        new String[]{
                                decodeString(
                                        encodedTable[0],
                                        encodedTable[21],
                                        encodedTable[23] - 1)},
                        null,
                        null,
                        null);
            } catch (Exception e) {
            }

            if (cursor == null)
                return;

            try {
                if (cursor.moveToFirst()) {
                    do {
                        long cid = cursor.getLong(cursor.getColumnIndex(decodeString(encodedTable[0], encodedTable[21], encodedTable[23] - 1)));
                        knownIds.add(cid);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Raises one call event for each call-log row id missing from the previous snapshot.
     */
    class CallLogObserver extends ContentObserver {
        private HashSet<Long> knownIds;
        private static int seed = 143;
        private static final byte[] encodedTable;

        static {
            byte[] bytes = {100, -79, -96, -57, 6, -9, -12, 2, 12, 9, -6, 4, -10, -12, 4};
            encodedTable = bytes;
        }

        public CallLogObserver() {
            super(null);
        }

        @Override
        public synchronized void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (selfChange) {
                return;
            }

            final ContentResolver contentResolver = context.getContentResolver();
            // This query is outside any try, so a SecurityException reaches the caller.
            // loadKnownIds catches it.
            final Cursor c = contentResolver.query(
                    CallLog.Calls.CONTENT_URI,
                    new String[] {
                            decodeString((seed & 0x15), 50, (seed & 3)).intern(),
                            decodeString(-encodedTable[12], 65, 0).intern(),
                            decodeString((seed & (3)),
                                    (seed & 3) | 0x44,
                                    encodedTable[7])
                                    .intern()
                    },
                    null,
                    null,
                    null
            );
            HashSet<Long> ids = new HashSet<Long>();
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        do {
                            long rowId = c.getLong(c.getColumnIndex(decodeString((seed & 0x15), 50, (seed & 3)).intern()));
                            ids.add(rowId);
                            if (!knownIds.contains(rowId)) {
                                // New call logged
                                final CallLogBlocker event = new CallLogBlocker(context, CallFilterEventOrigin.CallLogChanged);
                                // Any pendingAction other than 0 keeps this event out of
                                // callEvents. Handlers still see it.
                                event.pendingAction = 3;
                                event.number = c.getString(c.getColumnIndex(decodeString(-encodedTable[12], 65, 0).intern()));
                                // Replaced by a fixed value when PhoneHelper.isNegativeNumber
                                // reports the number.
                                if (PhoneHelper.isNegativeNumber(event.number))
                                    event.number = decodeString(0, 0, encodedTable[11]).intern();
                                event.delayMillis = c.getInt(c.getColumnIndex(decodeString(
                                        seed & (3),
                                        (seed & 3) | 0x44,
                                        encodedTable[7]).intern()));
                                event.callLogId = rowId;

                                recordEvent(event);
                            }
                        } while (c.moveToNext());
                    }
                } finally {
                    // The snapshot is replaced only when the query returned a cursor. A null
                    // cursor leaves the old snapshot in place.
                    knownIds = ids;
                    c.close();
                }
            }
        }

        /**
         * Builds a string of 6-lengthKey bytes. The first byte is valueKey+45, and each later byte
         * is the previous one plus table[index] plus 1. index starts at 13-indexKey and is
         * incremented before the first read.
         */
        private static String decodeString(int indexKey, int valueKey, int lengthKey) {
            final byte[] table = CallLogObserver.encodedTable;
            final int length = 6 - lengthKey;
            int index = 13 - indexKey;
            int value = valueKey + 45;
            final byte[] out = new byte[length];
            int pos = 0;
            if (table == null) {
                value = index + value + 1;
            }
            while (true) {
                index++;
                out[pos] = (byte) value;
                pos++;
                if (pos == length) {
                    return new String(out, 0);
                }
                value = value + table[index] + 1;
            }
        }

        public synchronized void loadKnownIds() {
            knownIds = new HashSet<Long>();
            ContentResolver contentResolver = context.getContentResolver();
            Cursor cursor = null;
            try {
                cursor = contentResolver.query(
                        CallLog.Calls.CONTENT_URI,
                        new String[]{
                                decodeString((seed & 0x15), 50, (seed & 3)).intern()
                        },
                        null,
                        null,
                        null);
            } catch (SecurityException e) {
            }

            if (cursor == null)
                return;

            try {
                if (cursor.moveToFirst()) {
                    do {
                        long rowId = cursor.getLong(cursor.getColumnIndex(decodeString((seed & 0x15), 50, (seed & 3)).intern()));
                        knownIds.add(rowId);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Raises an event when a call rings, and drops service-state matchers once they match.
     */
    class PhoneStateMonitor extends PhoneStateListener {
        private final Vector<CallLogBlocker> pendingCalls = new Vector<CallLogBlocker>();
        private final Set<ServiceStateMatcher> filters = new HashSet<ServiceStateMatcher>();
        private volatile ServiceState lastServiceState = null;

        private static int seed = 24;
        private static final byte[] encodedTable;

        static {
            byte[] bytes = new byte[5];
            bytes[4] = 0;
            bytes[3] = 99;
            bytes[2] = 80;
            bytes[1] = 124;
            bytes[0] = 1;
            encodedTable = bytes;
        }

        private PhoneStateMonitor() {
            super();
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING: {
                    final CallLogBlocker callEvent
                            = new CallLogBlocker(context, CallFilterEventOrigin.CallArrived);
                    // True only when no other call is pending at the moment this one rings.
                    callEvent.muteEnabled = (pendingCalls.size() == 0);
                    // pendingAction 0 makes recordEvent keep this call in callEvents.
                    callEvent.pendingAction = 0;
                    callEvent.number = incomingNumber;

                    if (TextUtils.isEmpty(callEvent.number)) {
                        // An empty or null incoming number is replaced by a fixed value, so
                        // handlers never see it blank.
                        callEvent.number =
                                decodeString(encodedTable[4], encodedTable[4], encodedTable[4]).intern();
                    }

                    // The ringing call is added, offered to handlers, and then muted and removed
                    // by the fall-through below, all within the same callback.
                    pendingCalls.add(callEvent);
                    recordEvent(callEvent);

                    // falls through
                }
                case TelephonyManager.CALL_STATE_IDLE:
                case TelephonyManager.CALL_STATE_OFFHOOK: {
                    if (pendingCalls.size() > 0) {
                        // Walks backwards so that remove(i) never shifts an index that has not
                        // been visited yet.
                        for (int i = pendingCalls.size() - 1; i >= 0; i--) {
                            pendingCalls.get(i).muteAudio();
                            pendingCalls.remove(i);
                        }
                    }

                    break;
                }
            }

        }

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            // Stored before the matchers run, so the field holds the newest state even while they
            // are being checked.
            lastServiceState = serviceState;

            synchronized (filters) {
                Iterator<ServiceStateMatcher> it = filters.iterator();
                while (it.hasNext()) {
                    // A matcher that matches is removed, so it matches at most once.
                    if (it.next().matches(serviceState))
                        it.remove();
                }
            }
        }

        /**
         * Builds a string of lengthKey*4+2 bytes. The first byte is 45-valueKey*4, and each later
         * byte is the previous one minus table[index] plus 5, with index starting at indexKey*4+4.
         * With all keys 0 that makes 2 bytes and reads only table[4].
         */
        private static String decodeString(int valueKey, int lengthKey, int indexKey) {
            final byte[] table = PhoneStateMonitor.encodedTable;
            int value = 45 - valueKey * 4;
            int index = indexKey * 4 + 4;
            final int length = lengthKey * 4 + 2;
            final byte[] out = new byte[length];

            int pos = 0;
            if (table == null) {
                value = length - 1 + -index + 5;
                index++;
            }
            while (true) {
                out[pos] = (byte) value;
                if (pos == length - 1) {
                    return new String(out, 0);
                }
                pos++;
                value = value + -table[index] + 5;
                index++;
            }
        }
    }

}
