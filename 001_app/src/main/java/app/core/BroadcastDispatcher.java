package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * In-process broadcast dispatch. Registration and queueing hold the receiverFilters lock. Delivery
 * happens later on the main looper.
 */
public final class BroadcastDispatcher {
    private static BroadcastDispatcher instance;
    private static final byte[] decodeTable = {105, -62, -29, 111, -32, 15, 5, -8, 45, -45, 6, 17, 0, 4,
            5, -15, 2, 42, -17, -10, 16, -3, 5, -10};
    private static int limit = 123;
    private final Handler handler;
    private final Context context;
    /**
     * Kept in step with actionReceivers: receiver to filters here, action to entries there. Both
     * are changed only under the receiverFilters lock.
     */
    private final HashMap<BroadcastReceiver, ArrayList<IntentFilter>> receiverFilters = new HashMap();
    private final HashMap<String, ArrayList<BroadcastDispatcher.ReceiverEntry>> actionReceivers = new HashMap();
    private final ArrayList<BroadcastDispatcher.PendingDispatch> pendingDispatches = new ArrayList();

    private BroadcastDispatcher(Context context) {
        this.context = context;
        this.handler = new DispatchHandler(this, context.getMainLooper());
    }

    // Decodes an obfuscated string from decodeTable.
    private static String decodeString(int indexSeed, int lengthSeed, int valueSeed) {
        int value = valueSeed * 3 + 76;
        int index = indexSeed * 2 + 4;
        int length = lengthSeed * 3 + 21;
        int pos = 0;
        byte[] table = decodeTable;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            int current = index;
            index++;
            value = current + -last + 3;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            pos++;
            byte delta = table[index];
            index++;
            value = value + -delta + 3;
        }
    }

    public static BroadcastDispatcher getInstance(Context context) {
        synchronized(BroadcastDispatcher.class) {
            if(instance == null) {
                // Stores the application context, so the singleton never holds on to a
                // shorter-lived context.
                instance = new BroadcastDispatcher(context.getApplicationContext());
            }

            return instance;
        }
    }

    /**
     * Drains the queue under the lock and delivers outside it, so receivers may register,
     * unregister or dispatch. The loop picks up intents queued during delivery and stops once the
     * queue is empty.
     */
    final void dispatchPending() {
        PendingDispatch[] dispatches;
        while(true) {
            synchronized(receiverFilters) {
                int N = pendingDispatches.size();
                if(N <= 0) {
                    return;
                }

                dispatches = new PendingDispatch[N];
                pendingDispatches.toArray(dispatches);
                pendingDispatches.clear();
            }

            for(int d = 0; d < dispatches.length; ++d) {
                PendingDispatch disp = dispatches[d];

                for(int i = 0; i < disp.receivers.size(); ++i) {
                    disp.receivers.get(i).receiver.onReceive(this.context, disp.intent);
                }
            }
        }
    }

    /**
     * Removes every entry for this receiver under each action of its filters. A receiver that was
     * never registered changes nothing.
     */
    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized(receiverFilters) {
            ArrayList filters = (ArrayList)receiverFilters.remove(receiver);
            if(filters != null) {
                for(int i = 0; i < filters.size(); ++i) {
                    IntentFilter filter = (IntentFilter)filters.get(i);

                    for(int j = 0; j < filter.countActions(); ++j) {
                        String action = filter.getAction(j);
                        ArrayList ents = (ArrayList)this.actionReceivers.get(action);
                        if(ents != null) {
                            for(int k = 0; k < ents.size(); ++k) {
                                if(((ReceiverEntry)ents.get(k)).receiver == receiver) {
                                    ents.remove(k);
                                    // Stepping back after a removal keeps the shifted next entry
                                    // from being skipped.
                                    --k;
                                }
                            }

                            // An action with no entries is removed, so lookups for it return null.
                            if(ents.size() <= 0) {
                                this.actionReceivers.remove(action);
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * One entry object is shared by all actions of the filter. Registering the same pair again
     * adds a second entry, which leads to a second delivery.
     */
    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized(receiverFilters) {
            ReceiverEntry entry = new ReceiverEntry(filter, receiver);
            ArrayList filters = (ArrayList)receiverFilters.get(receiver);
            if(filters == null) {
                filters = new ArrayList(1);
                receiverFilters.put(receiver, filters);
            }

            filters.add(filter);

            for(int i = 0; i < filter.countActions(); ++i) {
                String action = filter.getAction(i);
                ArrayList ents = (ArrayList)this.actionReceivers.get(action);
                if(ents == null) {
                    ents = new ArrayList(1);
                    this.actionReceivers.put(action, ents);
                }

                ents.add(entry);
            }

        }
    }

    /**
     * Returns true only when at least one receiver matched. Delivery is asynchronous. Only entries
     * filed under the intent's action are tested.
     */
    public boolean dispatchIntent(Intent intent) {
        synchronized(receiverFilters) {
            String action = intent.getAction();
            String type = intent.resolveTypeIfNeeded(this.context.getContentResolver());
            Uri data = intent.getData();
            String scheme = intent.getScheme();
            Set<String> categories = intent.getCategories();
            ArrayList<ReceiverEntry> entries = this.actionReceivers.get(intent.getAction());
            if(entries != null) {
                ArrayList<ReceiverEntry> receivers = null;

                for(int i = 0; i < entries.size(); ++i) {
                    ReceiverEntry receiver = entries.get(i);
                    // The matched flag keeps one entry from being queued twice in one dispatch. It
                    // is cleared before return, so the next dispatch starts clean.
                    if(!receiver.matched) {
                        IntentFilter match = receiver.filter;
                        byte b = decodeTable[12];
                        // IntentFilter.match returns a negative value when there is no match.
                        if(match.match(action, type, scheme, data, categories, decodeString(b, b, b).intern()) >= 0) {
                            if(receivers == null) {
                                receivers = new ArrayList<>();
                            }

                            receivers.add(receiver);
                            receiver.matched = true;
                        }
                    }
                }

                if(receivers != null) {
                    for(int i = 0; i < receivers.size(); ++i) {
                        receivers.get(i).matched = false;
                    }

                    pendingDispatches.add(new PendingDispatch(intent, receivers));

                    // One queued message drains the whole list, so a second message is not posted.
                    if(!this.handler.hasMessages(1)) {
                        this.handler.sendEmptyMessage(1);
                    }

                    return true;
                }
            }

            return false;
        }

    }

    /**
     * Links one filter to its receiver. matched is scratch state, used only inside dispatchIntent
     * under the lock.
     */
    static class ReceiverEntry {
        private static final byte[] decodeTable = new byte[]{72, -22, -18, -96, -11, 10, 6, 4, -5, 25, -5, -1, -62, 5, 5, 0, 23, -5, 61};
        private static int limit = 194;
        boolean matched;
        final IntentFilter filter;
        final BroadcastReceiver receiver;

        ReceiverEntry(IntentFilter _filter, BroadcastReceiver _receiver) {
            this.filter = _filter;
            this.receiver = _receiver;
        }

        // Decodes an obfuscated string from decodeTable.
        private static String decodeString(int valueSeed, int lengthSeed, int indexSeed) {
            int index = indexSeed * 8 + 4;
            int length = lengthSeed + 1;
            int pos = 0;
            byte[] table = decodeTable;
            int value = valueSeed + 32;
            byte[] out = new byte[length];
            if (table == null) {
                index++;
                value = length + -value + 8;
            }
            while (true) {
                out[pos++] = (byte) value;
                if (pos == length) {
                    return new String(out, 0);
                }
                byte delta = table[index];
                index++;
                value = value + -delta + 8;
            }
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder(0x80).append(decodeString(50, 8, decodeTable[15]).intern())
                    .append(this.receiver);
            byte b = decodeTable[15];
            return builder.append(decodeString(b, b | 7, -decodeTable[11]).intern()).append(this.filter)
                    .append(decodeString(93, decodeTable[15], -decodeTable[11]).intern()).toString();
        }
    }

    /**
     * The receivers are fixed when the intent is queued. A receiver unregistered before delivery
     * still gets the intent.
     */
    static class PendingDispatch {
        final Intent intent;
        final ArrayList<BroadcastDispatcher.ReceiverEntry> receivers;

        PendingDispatch(Intent _intent, ArrayList<BroadcastDispatcher.ReceiverEntry> _receivers) {
            this.intent = _intent;
            this.receivers = _receivers;
        }
    }
}
