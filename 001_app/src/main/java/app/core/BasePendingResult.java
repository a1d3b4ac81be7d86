/*
 * Holds one asynchronous result behind a one-shot latch and hands it out at most once, either to a
 * blocking await or to a callback posted through a Handler. setResult and abortWith publish a
 * value. publishResult counts the latch down, passes the value to any waiting callback and
 * notifies the status listeners. consumeResult then takes the value and sets finished, after which
 * await and setResultCallback fail their checks. Cancel and timeouts substitute a result from the
 * subclass's createResult, late results go to releaseResult, and shared fields are guarded by
 * lock.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.util.Pair;

import com.google.android.gms.common.internal.zzq;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class BasePendingResult<R extends ValueSupplier> extends TaskFuture<R> {

    /**
     * Runs on the constructor's looper; it posts callback deliveries and handles timeout messages.
     */
    protected final CallbackHandler<R> handler;

    /**
     * A callback registered before the result existed; publishResult delivers to it, and
     * consumeResult or cancel clear it.
     */
    private ResultCallback4<? super R> pendingCallback;

    /**
     * Canceled by cancel() and set to null once a result is published.
     */
    private zzq connection;

    /**
     * Has a count of one, and a CountDownLatch cannot be reset, so isReady stays true once a
     * result is published.
     */
    private final CountDownLatch latch;
    /**
     * Each listener is told the status once in publishResult, and then the list is cleared.
     */
    private final ArrayList<TaskFuture.PendingCallback> pendingCallbacks;
    private final Object lock;

    private volatile R result;

    /**
     * Set when consumeResult takes the value; from then on, await, setResultCallback and
     * consumeResult all fail their checks.
     */
    private volatile boolean finished;
    /**
     * Set by cancel; afterwards setResult releases incoming outcomes, and setResultCallback
     * ignores new callbacks.
     */
    private boolean consumed;
    private volatile ChainedResultCallback<R> statusMonitor;

    /**
     * Set after abortWith publishes its failure result, so a real result that arrives later is
     * released instead of published.
     */
    private boolean timedOut;

    private Integer priority;

    @Deprecated
    protected BasePendingResult(Looper looper) {
        lock = new Object();
        latch = new CountDownLatch(1);
        pendingCallbacks = new ArrayList<>();

        handler = new CallbackHandler<R>(looper);
    }

    @Override
    public final R await(long timeout, TimeUnit unit) {
        // A positive timeout is rejected on the main looper thread; a timeout of zero or less is
        // allowed on any thread.
        Preconditions.check(
                timeout <= 0 || Looper.myLooper() != Looper.getMainLooper(),
                decodeString(stringTable[24], stringTable[24], stringTable[24] | 86)
        );
        Preconditions.check(!finished, decodeString(stringTable[208], stringTable[2] - 1, 205));
        Preconditions.check(
                statusMonitor == null,
                decodeString(stringTable[35], stringTable[35] + 4, stringTable[287])
        );
        try {
            // On expiry, abortWith publishes TIMEOUT so the isReady check below passes; an
            // interrupt publishes CANCELED instead, and neither changes a result that already
            // arrived.
            if (!latch.await(timeout, unit)) {
                abortWith(Status2.TIMEOUT);
            }
        } catch (InterruptedException e) {
            abortWith(Status2.CANCELED);
        }
        Preconditions.check(isReady(), decodeString(stringTable[208], stringTable[121], 158));
        return consumeResult();
    }

    public final void abortWith(Status2 status) {
        synchronized (lock) {
            // Acts only while no result exists, so a real result that won the race is kept.
            if (!isReady()) {
                setResult(createResult(status));
                timedOut = true;
            }
        }
    }

    public boolean isConsumed() {
        synchronized (lock) {
            return consumed;
        }
    }

    public final boolean isReady() {
        return latch.getCount() == 0;
    }

    /**
     * Turns a failure status into a result of type R for timeouts, interrupts and cancel.
     */
    protected abstract R createResult(Status2 status);

    protected void onResultReady() {
    }

    public void cancel() {
        synchronized (lock) {
            // Does nothing once the result has been taken or the call was already canceled.
            if (consumed || finished) {
                return;
            }
            if (connection != null) {
                try {
                    // A RemoteException from the remote cancel is ignored so that the local
                    // cancellation still completes.
                    connection.cancel();
                } catch (RemoteException e) {
                    // ignored
                }
            }
            // The held result is released and the callback dropped before NOT_ALLOWED is
            // published, so waiters on the latch wake but no callback receives it.
            releaseResult(result);
            pendingCallback = null;
            consumed = true;
            publishResult(createResult(Status2.NOT_ALLOWED));
        }
    }

    @Override
    public Integer getPriority() {
        return priority;
    }

    public final void setResult(R outcome) {
        synchronized (lock) {
            // Outcomes that arrive after a timeout or cancel are released and dropped instead of
            // failing the checks below.
            if (timedOut || consumed) {
                releaseResult(outcome);
                return;
            }
            // Publishing a second real result fails here.
            Preconditions.check(!isReady(), decodeString(stringTable[208], stringTable[0] + 1, 177));
            Preconditions.check(!finished, decodeString(stringTable[208], stringTable[2], stringTable[24]));
            publishResult(outcome);
        }
    }

    @Override
    public final void setResultCallback(ResultCallback4<? super R> callback) {
        // This finished check runs outside the lock; the status-monitor check below runs inside
        // it.
        Preconditions.check(!finished, decodeString(stringTable[208], stringTable[2] - 1, 205));
        synchronized (lock) {
            Preconditions.check(statusMonitor == null, decodeString(stringTable[35], stringTable[35] - 4, 12 | offsetSeed));
            if (isConsumed()) {
                return;
            }
            // When already ready, the result is taken now and posted; otherwise the callback is
            // stored for publishResult to post.
            if (isReady()) {
                handler.sendResult(callback, consumeResult());
            } else {
                pendingCallback = callback;
            }
        }
    }

    private R consumeResult() {
        R safe;
        synchronized (lock) {
            Preconditions.check(!finished, decodeString(stringTable[208], stringTable[2] - 1, 205));
            Preconditions.check(isReady(), decodeString(stringTable[208], stringTable[121], 158));
            // The field is set to null as the value is handed out, so this object no longer refers
            // to it.
            safe = result;
            result = null;
            pendingCallback = null;
            finished = true;
        }
        // Runs outside the lock, after finished is set.
        onResultReady();
        return safe;
    }

    private void publishResult(R outcome) {
        // Called with lock held by setResult and cancel; the latch is counted down before
        // consumeResult, which requires isReady.
        result = outcome;
        connection = null;
        latch.countDown();
        // The status is read here because consumeResult below sets result to null.
        Status2 status = result.getResult();
        if (pendingCallback != null) {
            // Removes any queued timeout message (code 2) before delivering.
            handler.cancelPending();
            // On the cancel path consumed is already true, so no delivery happens.
            if (!consumed) {
                handler.sendResult(pendingCallback, consumeResult());
            }
        }
        for (TaskFuture.PendingCallback callback : pendingCallbacks) {
            callback.onStatus(status);
        }
        pendingCallbacks.clear();
    }

    /**
     * Only ReleasableResult outcomes hold something to release. A RuntimeException from release is
     * logged, not rethrown.
     */
    public static void releaseResult(ValueSupplier outcome) {
        if (outcome instanceof ReleasableResult) {
            try {
                ((ReleasableResult) outcome).release();
            } catch (RuntimeException e) {
                Log.w(decodeString(stringTable[287], offsetSeed >>> 2, 283),
                        decodeString(stringTable[28], 55, -stringTable[78]) + outcome, e);
            }
        }
    }

    /**
     * The no-argument constructor binds to the main looper.
     */
    public static class CallbackHandler<R extends ValueSupplier> extends Handler {

        public CallbackHandler() {
            this(Looper.getMainLooper());
        }

        public CallbackHandler(Looper looper) {
            super(looper);
        }

        // Message 1 delivers a result to its callback.
        public void sendResult(ResultCallback4<? super R> callback, R result) {
            sendMessage(obtainMessage(1, new Pair<ResultCallback4<? super R>, R>(callback, result)));
        }

        // Message 2 is the pending timeout.
        public void cancelPending() {
            removeMessages(2);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // Code 1 carries a callback and result pair, code 2 carries the BasePendingResult to
            // time out, and any other code is reported through Log.wtf along with that code.
            switch (msg.what) {
                case 1:
                    Pair<ResultCallback4<? super R>, R> pair = (Pair<ResultCallback4<? super R>, R>) msg.obj;
                    deliverResult(pair.first, pair.second);
                    return;
                case 2:
                    ((BasePendingResult) msg.obj).abortWith(Status2.TIMEOUT);
                    return;
                default:
                    Log.wtf(decodeString(messageStrings[47], messageStrings[47], messageStrings[47]).intern(), decodeString(messageStrings[21], messageStrings[21], messageStrings[21]).intern() + msg.what, new Exception());
            }
        }

        protected void deliverResult(ResultCallback4<? super R> callback, R result) {
            try {
                callback.onResult(result);
            } catch (RuntimeException e) {
                // A callback that throws has its result released before the exception propagates.
                releaseResult(result);
                throw e;
            }
        }

        private static final byte[] messageStrings = new byte[]{49, -108, 3, 17, 32, 19, -13, -20, 22, 10, -9, 6, 6, -6, -20, 20, 15, 3, -8, 9, 44, 0, -70, 78, -83, 76, 4, 2, 9, -86, 73, 8, 9, -86, 85, -4, -78, 73, -6, 14, -9, 9, -6, -68, 78, -7, 15, 1, -17, 7, -1, -42, -25};
        private static int decodeSeed = 242;

        // Decodes an obfuscated string from the message table.
        private static String decodeString(int lengthSeed, int indexSeed, int charSeed) {
            // Makes 34 - 17 * lengthSeed bytes starting from 68 - 2 * charSeed; each later byte
            // adds table[index] - 1, reading from index 20 - 16 * indexSeed upward.
            int value = 68 - charSeed * 2;
            int position = -1;
            int length = 34 - lengthSeed * 17;
            byte[] table = messageStrings;
            int index = 20 - indexSeed * 16;
            byte[] out = new byte[length];
            int last = length - 1;
            if (table == null) {
                value = last + index - 1;
                index++;
            }
            while (true) {
                position++;
                out[position] = (byte) value;
                if (position == last) {
                    return new String(out, 0);
                }
                value = value + table[index] - 1;
                index++;
            }
        }
    }

    private static final byte[] stringTable = new byte[]{43, -6, 41, 95, 19, 14, 2, -9, 8, -84, 72, -7, 18, -83, 65, 11, 6, -13, -4, 3, 21, -89, 66, 3, 0, 9, -78, 67, 12, -1, 5, 2, -8, -8, -1, 30, 13, 0, 1, 5, -84, 65, 22, -22, 8, 11, -84, 73, -3, -70, 84, -12, -3, 9, -70, 1, -9, 72, -7, 18, -83, 66, 3, 0, 9, -78, 67, -2, 11, 0, -7, -1, -54, 25, -13, 1, 10, -7, -69, 84, -5, -79, 82, -13, 7, -7, -4, 18, -14, -69, 22, -22, 8, 11, -84, 77, 8, -2, 1, -84, 78, 1, 5, -84, 66, 3, -69, 67, -2, 11, 0, -7, -1, -68, 79, -1, -78, 84, -12, -3, -69, 53, -12, -41, 84, -12, 10, -13, -4, 3, -68, 87, -15, -3, 9, -78, 84, -11, 4, -8, -69, 73, 10, -83, 71, 11, -13, -4, 19, -15, 13, -82, 84, -12, -7, 13, -78, 90, -21, 13, -3, -65, 19, 14, 2, -9, 8, -84, 73, 10, -83, 78, 1, 5, -84, 82, -13, -4, 3, 21, -75, 19, 14, 2, -9, 8, -1, -83, 72, -7, 21, -17, -69, 65, 11, 6, -13, -4, 3, 21, -89, 66, 3, 0, 9, -78, 83, -14, 15, 19, 14, 2, -9, 8, -84, 72, -7, 18, -83, 65, 11, 6, -13, -4, 3, 21, -89, 66, 3, 0, 9, -78, 67, 12, -1, 5, 2, -8, -8, -1, -54, 30, 13, 0, 1, 5, -84, 83, -14, 15, -84, 67, -2, 11, 0, -10, -1, 2, 8, 8, -83, 73, -3, -70, 84, -12, -3, 9, -70, 1, -9, 72, -7, 18, -83, 66, 3, 0, 9, -78, 67, -2, 11, 0, -7, -1, -54, 31, 18, -14, -21, 21, 9, -10, 5, 5, -7, -21, 19, 14, 2, -9, 8};
    private static int offsetSeed = 225;

    // Decodes an obfuscated string from the string table.
    private static String decodeString(int charSeed, int lengthSeed, int indexSeed) {
        // Makes 73 - lengthSeed bytes starting from 97 - charSeed; each later byte adds the table
        // entry unchanged, reading from indexSeed + 4 upward, and the result is interned.
        int length = 73 - lengthSeed;
        int index = indexSeed + 4;
        int position = 0;
        byte[] table = stringTable;
        int value = 97 - charSeed;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            index++;
            value += last;
        }
        while (true) {
            out[position] = (byte) value;
            if (position++ == last) {
                return new String(out, 0).intern();
            }
            byte delta = table[index];
            index++;
            value += delta;
        }
    }
}
