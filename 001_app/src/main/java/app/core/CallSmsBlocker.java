package app.core;

import android.content.ContentResolver;
import android.content.Context;

import com.evvania.kmsshared.cellmon.CellPhoneEvent;
import com.evvania.privacyprotection.PPItemsStorage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Privacy protection's worker: hides the contacts of the private numbers (PPItemsStorage) or shows
 * them again, one request at a time on its own thread, and while they are hidden keeps the calls
 * and messages of those numbers out of sight (a cell event handler of CallSmsGuard that takes
 * them before the call filter). Listeners hear when a request is done (onStateChanged with the
 * new hidden state).
 */
public class CallSmsBlocker implements CellPhoneEventFilter {
    private final Context context;
    private final List<PrivacyStatusListener> listeners = new CopyOnWriteArrayList<PrivacyStatusListener>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private CallSmsGuard blockHandler;
    private volatile boolean hidden;

    public CallSmsBlocker(Context context) {
        this.context = context;
    }

    public void setBlockHandler(CallSmsGuard blockHandler) {
        this.blockHandler = blockHandler;
    }

    public void addListener(PrivacyStatusListener listener) {
        listeners.add(listener);
    }

    public void removeListener(PrivacyStatusListener listener) {
        listeners.remove(listener);
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * Hides the data; a reply target (the sender of the privacy SMS command) hears that it is done.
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
    public void enqueueRequest(final boolean isRequest, PrivacyModeDialog mode, final String value) {
        if (mode != null) {
            addListener(mode);
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                apply(isRequest, value);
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
        ContentResolver resolver = context.getContentResolver();
        ContactsBackup contacts = ContactsBackup.getInstance();
        for (String phone : PPItemsStorage.getInstance().getPhones()) {
            if (hide) {
                contacts.hideContactByPhone(resolver, phone);
            } else {
                contacts.restoreContactByPhone(resolver, phone);
            }
        }
        hidden = hide;
        PulseOptions options = OptionRegistry.getPulseOptions();
        options.setHidden(hide);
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
        // Above the call filter (1): a private number's call or message is hidden, not blocked.
        return 2;
    }

    @Override
    public boolean accept(CellPhoneEvent event) {
        if (!hidden || event.mPhoneNumber == null || !PPItemsStorage.getInstance().containsNumber(event.mPhoneNumber)) {
            return false;
        }
        event.block(true);
        return true;
    }
}
