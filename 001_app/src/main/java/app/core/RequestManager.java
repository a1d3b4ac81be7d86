/*
 * Adapts a shared ClientManager to RequestHost by working on its fields directly. execute2 only
 * queues calls in pendingRequests, and cancel drains that queue and clears callbacks before
 * disconnecting everything. start resets clients and empties the listeners, and release
 * reinitializes the client.
 */
package app.core;

import android.os.Bundle;

import java.util.Collections;

/**
 * Forwards work to a shared ClientManager. Int, bundle and status events are accepted and ignored.
 */
public class RequestManager implements RequestHost {
    private static final byte[] ENCODED = new byte[]{(byte) 115, (byte) -75, (byte) -115, (byte) 114, (byte) 5, (byte) 10, (byte) -16, (byte) 12, (byte) -1, (byte) 0, (byte) -9, (byte) -2, (byte) 17, (byte) -15, (byte) -1};
    private static int ORIENTATION_UNKNOWN = 90;
    private final ClientManager engine;

    public RequestManager(ClientManager requestEngine) {
        this.engine = requestEngine;
    }

    // Decodes a string from the byte table.
    private static String decodeString(int offset, int length, int start) {
        byte[] data = ENCODED;
        int pos = 0;
        int cursor = 4 - offset * 2;
        // The output holds length * 2 + 12 bytes starting from 68 - start * 4. Each later byte
        // adds data[cursor], with cursor beginning at 4 - offset * 2. For example, length 1 gives
        // 14 bytes.
        int size = length * 2 + 12;
        int value = 68 - start * 4;
        byte[] out = new byte[size];
        if (data == null) {
            value += cursor;
            cursor++;
        }
        while (true) {
            out[pos++] = (byte) value;
            if (pos == size) {
                return new String(out, 0);
            }
            value += data[cursor];
            cursor++;
        }
    }

    @Override
    public String getTag() {
        byte b = ENCODED[9];
        return decodeString(b, b, b).intern();
    }

    @Override
    public void cancel() {
        // Each queued connection loses its death listener before it disconnects. The queue is
        // cleared only after the loop, so the iteration runs over an unchanged collection.
        for (ClientManager.ClientConnection clientConnection : this.engine.pendingRequests) {
            clientConnection.setDeathListener(null);
            clientConnection.disconnect();
        }
        this.engine.pendingRequests.clear();
        this.engine.weakCallbacks.clear();
        this.engine.disconnectAll();
    }

    @Override
    public <A extends ServiceApi.ClientCallbacks, R extends ValueSupplier, T extends PendingOp.ApiCall<R, A>> T execute2(T t) {
        // The call is stored, not run, and the same object goes back to the caller.
        this.engine.pendingRequests.add(t);
        return t;
    }

    @Override
    public void start() {
        this.engine.resetClients();
        // Collections.emptySet is immutable, so adding to listeners rather than replacing the set
        // would throw UnsupportedOperationException.
        this.engine.listeners = Collections.emptySet();
    }

    @Override
    public void onIntEvent(int value) {
    }

    @Override
    public void onBundleEvent(Bundle bundle) {
    }

    @Override
    public void dispatch(Status status, ServiceApi<?> request, int code) {
    }

    @Override
    public void release() {
        this.engine.reinitializeClient();
    }
}
