/*
 * Holds a value that may be absent and hands it to listeners through a handler. post wraps a
 * non-null listener in a message with code 1, and the handler checks that code and calls
 * notifyListener. notifyListener passes the current value to onSuccess, or calls onFailure when
 * the value is null. clear empties the value, so later deliveries take the failure path.
 */
package app.core;

import android.os.Handler;
import android.os.Message;

import com.google.android.gms.internal.zzcu;

@ReportScope
public final class ResultHolder<L> implements CallbackContracts {

    private static final byte[] encodedBytes = {
            16, 51, 82, -98, 36, 8, -8, 0, 6, -1, 16, -79,
            80, 11, 1, 4, -81, 81, 4, 8, -81, 69, 6, -66,
            81, 10, -6, 3
    };
    private static int seed = 184;

    // Rebuilds an obfuscated string from the byte table.
    private static String decodeString(int start, int size, int keyOffset) {
        byte[] arrayByte = encodedBytes;
        int startingPos = start + 4;
        int sessionKey = 78 - (4 * keyOffset);
        int length = 25 - (4 * size);
        int loopIndex = 0;
        byte[] arrayOfBytes = new byte[length];

        if (arrayByte == null) {
            sessionKey = startingPos + length - 3;
        }
        while (true) {
            startingPos++;
            arrayOfBytes[loopIndex++] = (byte) sessionKey;
            if (loopIndex == length) {
                return new String(arrayOfBytes, 0);
            }
            sessionKey = sessionKey + arrayByte[startingPos] - 3;
        }
    }

    public interface CallbackListener<L> {

        void onSuccess(L result);
        void onFailure();
    }

    final class CallbackHandler extends Handler {

        ResultHolder holder;

        @Override
        public void handleMessage(Message message) {
            Preconditions.checkState(message.what == 1);
            holder.notifyListener((CallbackListener) message.obj);
        }
    }

    /**
     * Volatile so that a value set or cleared on one thread is seen by the handler thread that
     * notifies listeners.
     */
    private volatile L value;
    private CallbackHandler handler;
    private final zzcu target;

    public ResultHolder(zzcu target) {
        this.target = target;
    }

    void notifyListener(CallbackListener<? super L> listener) {
        // Read once into a local so the null check and the onSuccess argument see the same value
        // even if clear runs at the same time.
        L val = this.value;
        if (val == null) {
            listener.onFailure();
        } else {
            try {
                listener.onSuccess(val);
            } catch (RuntimeException e) {
                listener.onFailure();
                throw e;
            }
        }
    }

    public void clear() {
        this.value = null;
    }

    public void post(ResultHolder.CallbackListener<? super L> listener) {
        byte index1 = encodedBytes[9];
        byte nBytes = encodedBytes[7];
        String nullMsg = decodeString(index1, nBytes, nBytes);
        Preconditions.checkNotNull(listener, nullMsg.intern());
        // Message code 1 must match the check in handleMessage, or delivery fails that
        // precondition.
        Message message = handler.obtainMessage(1, listener);
        handler.sendMessage(message);
    }
}
