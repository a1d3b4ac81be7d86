package com.norsavia.shared;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.dorrarex.components.utils.annotations.NotObfuscated;

import java.util.HashSet;
import java.util.Set;

@NotObfuscated
public final class MountReceiver {

    private Context appContext = null;
    private final MountEventReceiver receiver = new MountEventReceiver();
    /**
     * Created lazily on first getInstance(); the class lock keeps concurrent first callers from
     * building two instances.
     */
    private static MountReceiver sharedInstance; // synchronized in getInstance()
    private static final byte[] encodedData = {76, 8, -127, 29, -18, 5, -19, -2, 1, 0, 49, -64, -10, -11, 10, -14, -11, 65, -56, -7, -22, 6, -11, -4, 59, -36, 3, -4, -10, 3, -35, 8, 8, -13, -7, -12, 12, -4, -18, 5, -19, -2, 1, 0, 49, -64, -10, -11, 10, -14, -11, 65, -56, -7, -22, 6, -11, -4, 59, -36, 3, -4, -10, 3, -35, 21, -10, 0, -3, -22, -18, 5, -19, -2, 1, 0, 49, -64, -10, -11, 10, -14, -11, 65, -56, -7, -22, 6, -11, -4, 59, -36, 3, -4, -10, 3, -35, 24, -4, -8, -32, 8, 8, -13, -7, -12, 16, -16, -18, 5, -19, -2, 1, 0, 49, -64, -10, -11, 10, -14, -11, 65, -56, -7, -22, 6, -11, -4, 59, -42, 11, -20, 8, -5, -14, -22, 11, -4, -8, -8, 2, -18, 5, -19, -2, 1, 0, 49, -64, -10, -11, 10, -14, -11, 65, -56, -7, -22, 6, -11, -4, 59, -36, 3, -4, -10, 3, -35, 13, -7, -11, 2, -11, 10, -4};
    private static int keyOffset = 224;

    // Decodes an obfuscated string from the encoded byte table.
    private static String decodeString(int count, int start, int base) {
        // The first output byte is this start value; each later byte is the previous one minus the
        // next table byte minus 5. The result is count + 1 bytes long.
        int value = 102 - base * 5;
        // index is advanced before each read, so the first table byte used is at 141 - start;
        // callers must keep every read inside encodedData.
        int index = 140 - start;
        int length = count + 1;
        byte[] data = encodedData;
        int pos = 0;
        byte[] out = new byte[length];
        int last = length - 1;
        if (data == null) {
            value = value + -index - 5;
        }

        while(true) {
            ++index;
            out[pos] = (byte)value;
            if (pos == last) {
                // The hibyte form of the String constructor maps each byte to char (b & 0xff).
                // intern() makes repeated decodes return one shared instance.
                return (new String(out, 0)).intern();
            }

            ++pos;
            value = value + -data[index] - 5;
        }
    }

    private MountReceiver() {
    }

    public static synchronized MountReceiver getInstance() {
        if (sharedInstance == null) {
            sharedInstance = new MountReceiver();
        }

        return sharedInstance;
    }

    @Override
    protected void finalize() {
        // Both filters were registered with the same receiver, so one unregister call drops both.
        // A context is only set through setAppContext, so a null context means nothing was
        // registered.
        if (this.appContext != null) {
            this.appContext.unregisterReceiver(this.receiver);
        }

    }

    /**
     * Listeners may be added before setAppContext; they only start getting events once the
     * receiver is registered.
     */
    public void registerListener(MountListener listener) {
        this.receiver.addListener(listener);
    }

    /**
     * Only the first call registers anything. Later calls are ignored, even with a different
     * context, so the receiver is never registered twice.
     */
    public synchronized void setAppContext(Context context) {
        if (this.appContext == null) {
            this.appContext = context;
            int first = -encodedData[100];
            IntentFilter filter = new IntentFilter(decodeString(first, first | 71, encodedData[8]));
            filter.addAction(decodeString(38, 71, encodedData[8]));
            filter.addAction(decodeString(34, 137, encodedData[8]));
            filter.addAction(decodeString(34, encodedData[9], encodedData[8]));
            byte value = encodedData[26];
            filter.addDataScheme(decodeString(value, value, encodedData[9]));
            value = encodedData[9];
            filter.addDataAuthority(decodeString(value, value | 137, encodedData[36]), (String)null);
            // Type 0 is a literal match, so only the exact external storage root path matches, not
            // paths below it.
            filter.addDataPath(Environment.getExternalStorageDirectory().getAbsolutePath(), 0);
            // registerReceiver returns the current sticky broadcast matching the filter, or null.
            // It is replayed after both registrations so listeners learn the current state without
            // waiting for the next event.
            Intent stickyIntent = this.appContext.registerReceiver(this.receiver, filter);
            int start = encodedData[3] + 1;
            // This filter has no scheme or data constraints, so actions that arrive without a data
            // URI can still match.
            IntentFilter secondFilter = new IntentFilter(decodeString(start, start + 3, encodedData[8]));
            this.appContext.registerReceiver(this.receiver, secondFilter);
            if (stickyIntent != null) {
                this.receiver.dispatchIntent(stickyIntent);
            }
        }

    }

    public void unregisterListener(MountListener listener) {
        this.receiver.removeListener(listener);
    }

    class MountEventReceiver extends BroadcastReceiver {
        private static final byte[] payload = {107, 73, 8, 64, -18, 5, -19, -2, 1, 0, 49, -64, -10, -11, 10, -14, -11, 65, -56, -7, -22, 6, -11, -4, 59, -36, 3, -4, -10, 3, -35, 8, 8, -13, -7, -12, 12, -4, -18, 5, -19, -2, 1, 0, 49, -64, -10, -11, 10, -14, -11, 65, -56, -7, -22, 6, -11, -4, 59, -36, 3, -4, -10, 3, -35, 21, -10, 0, -3, -22, -18, 5, -19, -2, 1, 0, 49, -64, -10, -11, 10, -14, -11, 65, -56, -7, -22, 6, -11, -4, 59, -36, 3, -4, -10, 3, -35, 24, -4, -8, -32, 8, 8, -13, -7, -12, 16, -16, -18, 5, -19, -2, 1, 0, 49, -64, -10, -11, 10, -14, -11, 65, -56, -7, -22, 6, -11, -4, 59, -36, 3, -4, -10, 3, -35, 5, 2, -4, -7, -11, 2, -11, 10, -4, -18, 5, -19, -2, 1, 0, 49, -64, -10, -11, 10, -14, -11, 65, -56, -7, -22, 6, -11, -4, 59, -42, 11, -20, 8, -5, -14, -22, 11, -4, -18, 5, -19, -2, 1, 0, 49, -64, -10, -11, 10, -14, -11, 65, -56, -7, -22, 6, -11, -4, 59, -36, 3, -4, -10, 3, -35, 13, -7, -11, 2, -11, 10, -4};
        private static int seed = 118;
        private Set<MountListener> listeners = new HashSet<>();

        // Decodes an obfuscated string from the payload byte table.
        private static String decodeString(int count, int start, int base) {
            int index = start * 2 + 4;
            int length = count * 2 + 31;
            byte[] data = payload;
            int value = 97 - base * 2;
            int pos = -1;
            byte[] out = new byte[length];
            int last = length - 1;
            if (data == null) {
                value = index + -last - 5;
                ++index;
            }

            while(true) {
                ++pos;
                out[pos] = (byte)value;
                if (pos == last) {
                    return (new String(out, 0)).intern();
                }

                value = value + -data[index] - 5;
                ++index;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            this.dispatchIntent(intent);
        }

        public void removeListener(MountListener listener) {
            synchronized (this.listeners) {
                this.listeners.remove(listener);
            }

        }

        /**
         * Four actions report false, two report true, and any other action returns without
         * notifying anyone. A null action throws inside the try and is only printed.
         */
        public void dispatchIntent(Intent intent) {
            try {
                boolean state;
                if (!intent.getAction().equals(decodeString(-payload[23], 33, payload[9]))) {
                    String action = intent.getAction();
                    byte first = payload[136];
                    byte base = payload[9];
                    if (!action.equals(decodeString(first, base, base))) {
                        action = intent.getAction();
                        first = payload[8];
                        if (!action.equals(decodeString(first, first | 16, payload[9]))
                                && !intent.getAction().equals(decodeString(payload[26], seed & 189, payload[9]))) {
                            if (intent.getAction().equals(decodeString(payload[136], 85, payload[9]))) {
                                state = true;
                            } else {
                                action = intent.getAction();
                                first = payload[9];
                                if (!action.equals(decodeString(first, first | 70, payload[9]))) {
                                    return;
                                }

                                state = true;
                            }
                        } else {
                            state = false;
                        }
                    } else {
                        state = false;
                    }
                } else {
                    state = false;
                }

                // Listeners run while the set's lock is held. A listener that adds or removes
                // listeners from inside mediaChanged changes the set during iteration; that
                // exception is caught below and the remaining listeners are skipped.
                synchronized (this.listeners) {
                    for (MountListener listener : this.listeners) {
                        listener.mediaChanged(state, intent);
                    }
                }
            } catch (Exception e) {
                // An exception thrown by one listener also stops delivery to the listeners after
                // it.
                e.printStackTrace();
            }

        }

        /**
         * Null is ignored. Adding the same listener twice keeps a single entry, so it is notified
         * once.
         */
        public void addListener(MountListener listener) {
            if (listener != null) {
                synchronized (this.listeners) {
                    this.listeners.add(listener);
                }
            }

        }
    }
}
