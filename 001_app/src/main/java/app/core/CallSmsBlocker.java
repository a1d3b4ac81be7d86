package app.core;

import android.content.Context;

import com.evvania.kmsshared.cellmon.CellPhoneEvent;
import com.evvania.kmsshared.cellmon.SMSEvent;
import com.evvania.privacyprotection.PPItemsStorage;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Privacy protection's worker: hides the private numbers' data (PPItemsStorage: their messages and
 * calls, and the private contacts, go to backups through HiddenContactStore and are removed) or
 * puts them back, one request at a time on its own thread; while hidden, a message from a private
 * number goes to the backup instead of the inbox (a cell event handler of CallSmsGuard that takes
 * it before the call filter). Listeners hear when a request is done (onStateChanged with the
 * new hidden state).
 */
public class CallSmsBlocker implements CellPhoneEventFilter {
    private final Context context;
    private final List<PrivacyStatusListener> listeners = new CopyOnWriteArrayList<PrivacyStatusListener>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private CallSmsGuard blockHandler;
    private final HiddenContactStore store;
    private volatile boolean hidden;
    private static final String STATE_FILE = "kms_privacy_state";
    private static final String STATE_HIDDEN = "hidden";

    public CallSmsBlocker(Context context) {
        this.context = context;
        this.store = new HiddenContactStore(context);
        this.hidden = isDataHidden(context);
    }

    /** Whether the private data are hidden now (kept across restarts: the backups exist). */
    public static boolean isDataHidden(Context context) {
        return context.getSharedPreferences(STATE_FILE, Context.MODE_PRIVATE).getBoolean(STATE_HIDDEN, false);
    }

    public void setBlockHandler(CallSmsGuard blockHandler) {
        this.blockHandler = blockHandler;
        // Its watcher hands on the stored messages (with their row ids, so a private one is taken
        // out of the inbox); the call filter registers it only while its mode is not 0.
        blockHandler.register();
    }

    public void addListener(PrivacyStatusListener listener) {
        listeners.add(listener);
    }

    public void removeListener(PrivacyStatusListener listener) {
        listeners.remove(listener);
    }

    /**
     * Hides the data for the privacy SMS command of toTarget. No reply is sent when it is done: no
     * first-commit line gives its text (PrivacyProtectionControllerImpl.onDataFound answers only a
     * refusal).
     */
    public void enqueueRequest(final String toTarget) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                apply(true, toTarget);
            }
        });
    }

    /**
     * Hides (isRequest) or shows the data; the dialog that asked follows the request.
     */
    public void enqueueRequest(final boolean isRequest, final PrivacyModeDialog mode, final String value) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // Here, so the dialog hears its own request, not one queued before it.
                if (mode != null) {
                    addListener(mode);
                }
                apply(isRequest, value);
                if (mode != null) {
                    removeListener(mode);
                }
            }
        });
    }

    /**
     * Hides (toHidden) or shows the data for the older privacy screen; the listener hears when it
     * is done.
     */
    public void switchMode(final boolean toHidden, final ModeChangeListener listener, final String replyTo) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                apply(toHidden, replyTo);
                if (listener != null) {
                    listener.onModeChanged(toHidden);
                }
            }
        });
    }

    void apply(boolean hide, String toTarget) {
        // Only a change of state moves data: hiding twice would overwrite the backup.
        if (hide != isDataHidden(context)) {
            PPItemsStorage storage = PPItemsStorage.getInstance();
            Set<String> phones = privateNumbers();
            if (hide) {
                // Hidden from the first removal on (a restart cut half way shows from the backups),
                // and sync's state kept before: while hidden, sync would bring the hidden contacts
                // back, so it is off until shown.
                context.getSharedPreferences(STATE_FILE, Context.MODE_PRIVATE).edit().putBoolean(STATE_HIDDEN, true).commit();
                AutoSyncController.getInstance().disableAutoSync(context);
                store.saveEntries(phones);
                // The messages are in their backup: a private number's message arriving from here
                // on goes there too (accept), not to the inbox.
                hidden = true;
                store.saveIds(phones);
                // The private contacts go to their backup and out of the contacts.
                store.fetchStrings(new HashSet<Long>(storage.getContactsIds()));
            } else {
                // Before the backup is read back: a message arriving later would stay in it.
                hidden = false;
                store.loadRecordCount();
                store.loadIdCount();
                // They come back under new ids, which the stored contacts take: one new id per
                // contact, so its old id once, though the backup gives it once per raw contact.
                Vector<Long> oldIds = new Vector<Long>();
                Vector<Long> newIds = store.migrateVector(oldIds);
                storage.updateContacts(newIds, new Vector<Long>(new LinkedHashSet<Long>(oldIds)));
                AutoSyncController.getInstance().restoreAutoSync(context);
                context.getSharedPreferences(STATE_FILE, Context.MODE_PRIVATE).edit().putBoolean(STATE_HIDDEN, false).commit();
            }
        }
        hidden = hide;
        // The screens (PrivacyModeDialog, HiddenContactsFragment, the privacy panel's switch) read
        // the mode as the pulse options' isCompact; isHidden is the first-time warning's flag.
        PulseOptions options = OptionRegistry.getPulseOptions();
        options.setCompact(hide);
        options.saveAll();
        for (PrivacyStatusListener listener : listeners) {
            listener.onDataSaved();
        }
        for (PrivacyStatusListener listener : listeners) {
            listener.onStateChanged(hide);
        }
    }

    @Override
    public int getCode() {
        // Above the call filter (1): a private number's message is hidden, not blocked.
        return 2;
    }

    @Override
    public boolean accept(CellPhoneEvent event) {
        // A private number's message that arrives while the data are hidden goes to the backup
        // instead of the inbox.
        if (!hidden || !(event instanceof SMSEvent) || event.mPhoneNumber == null || !isPrivate(event.mPhoneNumber)) {
            return false;
        }
        SMSEvent sms = (SMSEvent) event;
        // The backup keeps the message store's type (1 inbox, 2 sent); the event's type is
        // SMSEvent's: 0 arriving, 1 inbox changed, 2 sent changed (CallSmsGuard's outgoing events).
        store.writeRecord(sms.mDate, sms.mPhoneNumber, sms.mSMSBody, sms.mEventType == SMSEvent.EVENT_SENT_CHANGED ? 2 : 1);
        event.block(true);
        return true;
    }

    /** The stored numbers and the stored contacts' numbers: those whose data apply hides. */
    private static Set<String> privateNumbers() {
        PPItemsStorage storage = PPItemsStorage.getInstance();
        Set<String> phones = new HashSet<String>(storage.getPhones());
        for (Long contactId : storage.getContactsIds()) {
            phones.addAll(storage.getContactPhones(contactId));
        }
        return phones;
    }

    /** A number whose messages apply hides (matched as the hide matches them). */
    private static boolean isPrivate(String number) {
        return CacheStore.matches(number, privateNumbers());
    }
}
