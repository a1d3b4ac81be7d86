/*
 * Delivers connection events to two lists on one Handler's looper. ConnectedCallbacks in listeners
 * get onConnected and onConnectionSuspended, and ConnectionListener entries in holders get
 * onConnectionFailed. markConnected and markDisconnected drive a connected flag, and
 * markDisconnected also bumps a sequence counter. Each deliver method copies its list, records the
 * counter, and stops once the flag clears or the counter moves. A listener added while callbacks
 * report connected is also posted as message 1, so it gets onConnected separately.
 */
package app.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

public final class ListenerDispatcher implements Handler.Callback {

    /**
     * Built with this object as its callback. Its looper is the thread that every deliver method
     * checks for.
     */
    private final Handler handler;
    private final DispatcherCallbacks callbacks;
    private final ArrayList<ApiClient.ConnectedCallbacks> listeners = new ArrayList<>();
    /**
     * Cleared at the end of each delivery. deliverBundle requires it to be empty on entry and
     * skips any listener it contains.
     */
    final ArrayList<ApiClient.ConnectedCallbacks> deliveringListeners = new ArrayList<>();
    private final ArrayList<ApiClient.ConnectionListener> holders = new ArrayList<>();
    private volatile boolean connected = false;
    /**
     * Deliveries compare this with the value they started with. A disconnect during a callback
     * therefore ends the loop, even if markConnected follows.
     */
    private final AtomicInteger sequence = new AtomicInteger(0);
    /**
     * Guarded by lock. deliverBundle refuses to start while it is true.
     */
    private boolean delivering = false;
    /**
     * Guards the lists and delivering, and callbacks run while it is held. Java monitors are
     * reentrant, so a callback on the same thread can still call addListener, while other threads
     * block until delivery ends.
     */
    private final Object lock = new Object();

    // Rebuilds a string from the obfuscated byte table.
    private static String decode(int lengthKey, int offset, int valueKey) {
        // Output holds 70 - lengthKey bytes, and the first is valueKey + 32. position is advanced
        // before each read, so the first entry used is offset + 5. Each later byte is the previous
        // one plus that entry, minus 2.
        byte[] table = encodedTable;
        int position = offset + 4;
        int value = valueKey + 32;
        int length = 70 - lengthKey;
        int count = 0;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = position + value - 2;
        }
        while (true) {
            position++;
            out[count] = (byte) value;
            if (count++ == last) {
                return new String(out, 0).intern();
            }
            value = value + table[position] - 2;
        }
    }

    public interface DispatcherCallbacks {
        Bundle getBundle();

        boolean isConnected();
    }

    public ListenerDispatcher(Looper looper, DispatcherCallbacks listener) {
        this.callbacks = listener;
        this.handler = new Handler(looper, this);
    }

    @Override // android.os.Handler.Callback
    public boolean handleMessage(Message msg) {
        // Rechecks state when the message is handled, since the connection may have dropped after
        // addListener posted it.
        if (msg.what == 1) {
            ApiClient.ConnectedCallbacks listener = (ApiClient.ConnectedCallbacks) msg.obj;
            synchronized (lock) {
                if (this.connected && this.callbacks.isConnected() && this.listeners.contains(listener)) {
                    listener.onConnected(this.callbacks.getBundle());
                }
            }
            return true;
        }
        // Other codes are logged through wtf with a stack trace. Returning false lets Handler's
        // own handleMessage run.
        int tagKey = xorKey & 0xbf;
        String tag = decode(tagKey, tagKey - 1, encodedTable[285]);
        byte messageKey = encodedTable[351];
        Log.wtf(tag, decode(messageKey, messageKey | 0x98, encodedTable[351]) + msg.what, new Exception());
        return false;
    }

    public void markConnected() {
        // Only sets the flag and delivers nothing itself.
        this.connected = true;
    }

    public void removeHolder(ApiClient.ConnectionListener listener) {
        Preconditions.checkNotNull(listener);
        synchronized (lock) {
            // Removing a holder that is not registered only logs a warning.
            if (!this.holders.remove(listener)) {
                int tagKey = xorKey & 0xbf;
                Log.w(decode(tagKey, tagKey - 1, encodedTable[285]), new StringBuilder(decode(encodedTable[142], encodedTable[10], -encodedTable[202])).append(listener).append(decode(60, encodedTable[51], encodedTable[27])).toString());
            }
        }
    }

    public void markDisconnected() {
        this.connected = false;
        // The bump makes any running delivery loop stop at its next check.
        this.sequence.incrementAndGet();
    }

    public void deliverResult(int cause) {
        boolean onHandlerThread = Looper.myLooper() == this.handler.getLooper();
        byte stateKey = encodedTable[27];
        Preconditions.checkState(onHandlerThread, decode(stateKey, stateKey | 0x109, encodedTable[92]));
        // Pending message-1 posts are dropped, so no listener gets onConnected from them after
        // this suspension.
        this.handler.removeMessages(1);
        synchronized (lock) {
            this.delivering = true;
            // Iterating a snapshot keeps callbacks that add listeners from breaking the ArrayList
            // iterator. The contains check against the live list skips entries no longer
            // registered.
            ArrayList<ApiClient.ConnectedCallbacks> listeners = new ArrayList<>(this.listeners);
            int sequence = this.sequence.get();
            Iterator<ApiClient.ConnectedCallbacks> it = listeners.iterator();
            while (it.hasNext()) {
                ApiClient.ConnectedCallbacks next = it.next();
                // Unlike deliverBundle, this does not consult callbacks.isConnected.
                if (!this.connected || this.sequence.get() != sequence) {
                    break;
                } else if (this.listeners.contains(next)) {
                    next.onConnectionSuspended(cause);
                }
            }
            this.deliveringListeners.clear();
            this.delivering = false;
        }
    }

    public void deliverBundle(Bundle bundle) {
        Preconditions.checkState(Looper.myLooper() == this.handler.getLooper(), decode(encodedTable[204], 334, encodedTable[92]));
        synchronized (lock) {
            // A re-entrant call from inside a callback fails this check.
            Preconditions.checkState(!this.delivering);
            // This loop calls onConnected for every registered listener, so a queued message-1
            // post would otherwise call a listener a second time.
            this.handler.removeMessages(1);
            this.delivering = true;
            Preconditions.checkState(this.deliveringListeners.size() == 0);
            ArrayList<ApiClient.ConnectedCallbacks> listeners = new ArrayList<>(this.listeners);
            int sequence = this.sequence.get();
            Iterator<ApiClient.ConnectedCallbacks> it = listeners.iterator();
            while (it.hasNext()) {
                ApiClient.ConnectedCallbacks next = it.next();
                if (!this.connected || !this.callbacks.isConnected()) {
                    break;
                } else if (this.sequence.get() != sequence) {
                    break;
                } else if (!this.deliveringListeners.contains(next)) {
                    next.onConnected(bundle);
                }
            }
            this.deliveringListeners.clear();
            this.delivering = false;
        }
    }

    public void deliverConnectionResult(Status status) {
        Preconditions.checkState(Looper.myLooper() == this.handler.getLooper(), decode(encodedTable[204], encodedTable[102], encodedTable[92]));
        this.handler.removeMessages(1);
        synchronized (lock) {
            // Copies holders so onConnectionFailed callbacks that add holders do not disturb the
            // loop.
            ArrayList listeners = new ArrayList(this.holders);
            int sequence = this.sequence.get();
            Iterator it = listeners.iterator();
            while (it.hasNext()) {
                ApiClient.ConnectionListener next = (ApiClient.ConnectionListener) it.next();
                // Failures reach holders only while the connected flag is set and the sequence is
                // unchanged.
                if (!this.connected || this.sequence.get() != sequence) {
                    break;
                } else if (this.holders.contains(next)) {
                    next.onConnectionFailed(status);
                }
            }
        }
    }

    public void addListener(ApiClient.ConnectedCallbacks listener) {
        Preconditions.checkNotNull(listener);
        synchronized (lock) {
            // A duplicate is logged and not added twice. It is still posted below when connected,
            // so handleMessage calls onConnected for it again.
            if (this.listeners.contains(listener)) {
                int tagKey = xorKey & 0xbf;
                Log.w(decode(tagKey, tagKey - 1, encodedTable[285]), new StringBuilder(decode(encodedTable[39] - 1, 149, -encodedTable[7])).append(listener).append(decode(xorKey & 0xb8, 128, encodedTable[27])).toString());
            } else {
                this.listeners.add(listener);
            }
        }
        // Checked after releasing the lock. handleMessage repeats the check on the handler thread.
        if (this.callbacks.isConnected()) {
            this.handler.sendMessage(this.handler.obtainMessage(1, listener));
        }
    }

    /**
     * Unlike addListener, no message is posted, so holders only hear through
     * deliverConnectionResult.
     */
    public void addHolder(ApiClient.ConnectionListener listener) {
        Preconditions.checkNotNull(listener);
        synchronized (lock) {
            if (this.holders.contains(listener)) {
                int tagKey = xorKey & 0xbf;
                String tag = decode(tagKey, tagKey - 1, encodedTable[285]);
                int prefixKey = -encodedTable[350];
                Log.w(tag, new StringBuilder(decode(prefixKey, prefixKey | 0xc4, -encodedTable[7])).append(listener).append(decode(xorKey & 0xb8, 128, encodedTable[27])).toString());
            } else {
                this.holders.add(listener);
            }
        }
    }

    private static final byte[] encodedTable = {83, 110, -93, 75, 80, 3, 7, -82, 72, 11, 8, -5, -8, -5, 6, -11, 4, 4, 12, 3, -13, 15, -45, 46, 1, 2, -7, 0, 19, -9, 8, 1, -38, 29, 10, 5, -5, 1, -22, 31, 12, 3, -13, 11, -7, 15, -72, 3, 19, -24, 78, -1, 12, 3, -13, 11, -7, 15, -80, 40, 8, -46, 43, -1, -2, 11, 8, -45, 51, -15, 11, 8, 1, 1, -41, 46, 1, 2, -7, 0, 19, -9, 8, 1, -38, 29, 10, 5, 11, -1, -11, -67, 79, 10, 0, 3, -82, 81, 1, 0, 15, -87, 68, 5, -67, 69, 0, 13, 2, -5, 1, -66, 81, 1, -76, 86, -10, -1, -67, 42, 27, 15, -8, 10, -5, 15, -80, 86, -10, 12, -11, -2, 5, 75, 12, -81, 67, 13, 8, -11, -2, 5, 23, -87, 84, -11, 4, 4, 12, 3, -13, 15, -11, 1, -11, 4, 4, 12, 3, -13, 15, -45, 46, 1, 2, -7, 0, 19, -9, 8, 1, -41, 32, 13, 2, -8, 1, 4, 10, 10, -73, 3, 19, -24, 78, -1, 12, 3, -13, 11, -7, 15, -80, 45, 1, -69, 79, -82, 77, 5, 3, 10, -85, 74, 9, 10, -85, 86, -3, -77, 74, -5, 15, -8, 10, -5, -67, 79, -6, 16, 2, -16, 8, 0, -41, -24, -11, 4, 4, 12, 3, -13, 15, -45, 46, 1, 2, -7, 0, 19, -9, 8, 1, -38, 29, 10, 5, -5, 1, -22, 31, 12, 3, -13, 11, -7, 15, -72, 3, 19, -24, 78, -1, 12, 3, -13, 11, -7, 15, -80, 1, -23, 27, -3, 7, 8, -13, 11, 8, -9, 8, 1, -11, 13, -38, 39, 12, -14, 14, 1, 2, -7, 0, 19, -9, 8, 1, -76, 79, 10, 0, 3, -82, 81, 1, 0, 15, -87, 68, 5, -67, 69, 0, 13, 2, -5, 1, -66, 81, 1, -76, 86, -10, -1, -67, 42, 27, 15, -8, 10, -5, 15, -80, 86, -10, 12, -11, -2, 5, 1, -41, 46, 1, 2, -7, 0, 19, -9, 8, 1, -25, 36, -16, 2, 4, 16, 2, -81, 79, 10, 0, 3, -82, 81, 1, 0, 15, -87, 68, 5, -67, 69, 0, 13, 2, -5, 1, -66, 81, 1, -76, 86, -10, -1, -67, 42, 27, 15, -8, 10, -5, 15, -80, 86, -10, 12, -11, -2, 5};
    /**
     * Masked with constants to produce the decode arguments for log tags and messages.
     */
    private static int xorKey = 119;
}
