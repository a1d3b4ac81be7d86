/*
 * Routes API operations into a shared ClientManager and keeps no request state of its own.
 * execute2 and submitOperation hand each call to runOperation, which either connects the call to
 * its client or cancels it. start drains the manager's pending queue through that same path.
 * onIntEvent and cancel tear down connection state by clearing the connection result and marking
 * the sub-manager disconnected. A DeadObjectException during submission is turned into a posted
 * ConnectionSuspendCallback, which later re-enters onIntEvent with 1.
 */
package app.core;

import android.os.Bundle;
import android.os.DeadObjectException;
import android.util.Log;

public class ApiClientImpl implements RequestHost {

    /**
     * Holds the pending queue, active clients, status map and sub-manager that every method here
     * reads or changes.
     */
    private final ClientManager clientManager;

    public ApiClientImpl(ClientManager clientManager) {
        this.clientManager = clientManager;
    }

    private static final byte[] stringTable = new byte[]{78, 10, -62, -118, 13, 0, 1, -8, -1, 18, -14, 0, 19, 14, 5, -12, -5, 3, -68, 69, 6, -3, 0, -67, 88, -14, 2, 4, -6, -68, 71, 7, 10, -1, -10, 2, 6, -6, -70, 82, 5, -15, 17, -15, 21, -2, -68, 68, 13, 0, 1, -8, -1, 18, -10, 7, 0, -77, 85, -4, -78, 40, 41, 1, -7, 6, -6, -68, 49, 29, -10, 25, -88, 84, -13, 14, 5, -12, -5, 3, 15, -82, 88, -21, 19, -82, 77, 4, 5, 2, -5, 3, 1, 45, 0, 1, -8, -1, 18, -14, 0};
    private static int seed = 105;

    @Override
    public void release() {
    }

    @Override
    public void dispatch(Status status, ServiceApi<?> op, int code) {
    }

    // Decodes an obfuscated string from the string table.
    private static String decodeString(int charSeed, int indexSeed, int lengthSeed) {
        // Builds length 47 - lengthSeed bytes: the first is 84 - charSeed, and each later byte
        // adds table[index] - 1, with reads starting at indexSeed + 5; a length of zero or less
        // throws NegativeArraySizeException.
        int value = 84 - charSeed;
        int length = 47 - lengthSeed;
        int position = 0;
        byte[] table = stringTable;
        int index = indexSeed + 4;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = value + last - 1;
        }
        while (true) {
            index++;
            out[position] = (byte) value;
            if (position++ == last) {
                return new String(out, 0);
            }
            value = value + table[index] - 1;
        }
    }

    @Override
    public String getTag() {
        byte b = stringTable[42];
        byte b1 = stringTable[8];
        // Interning returns the same String instance on every call.
        return decodeString(b, b1, b1 & 38).intern();
    }

    @Override
    public <A extends ServiceApi.ClientCallbacks, R extends ValueSupplier, T extends PendingOp.ApiCall<R, A>> T execute2(T operation) {
        // Only an alias: submitOperation does the work and returns the same operation object it
        // was given.
        return submitOperation(operation);
    }

    private <A extends ServiceApi.ClientCallbacks> void runOperation(ClientManager.ClientConnection<A> clientConnection) throws DeadObjectException {
        // addPendingClient is called before the client lookup, whichever branch follows.
        clientManager.addPendingClient(clientConnection);
        ServiceApi.ClientCallbacks client = clientManager.getClientFor(clientConnection.getKey());
        // Connects when the client reports available, or when the status map has no entry for this
        // key; otherwise the call is canceled with a Status2 of code 17.
        if (client.isAvailable() || !clientManager.statusMap.containsKey(clientConnection.getKey())) {
            ((ClientManager.ClientConnection) clientConnection).connectWith(client);
        } else {
            clientConnection.cancelWith(new Status2(17));
        }
    }

    @Override
    public void onBundleEvent(Bundle bundle) {
    }

    @Override
    public void onIntEvent(int i) {
        // Event 1 resumes the manager before teardown, event 2 also flushes pending work after it,
        // and any other value gets only the shared teardown.
        if (i == 1) {
            clientManager.resume();
        }
        // Every active client is given a Status2 with code 8 and a fixed message before the
        // connection result is cleared.
        for (ClientManager.ClientConnection clientConnection : clientManager.activeClients) {
            clientConnection.setOptionsValue(new Status2(8, decodeString(stringTable[5], stringTable[5] | 39, stringTable[5]).intern()));
        }
        clientManager.setConnectionResult(null);
        clientManager.subManager.deliverResult(i);
        clientManager.subManager.markDisconnected();
        if (i == 2) {
            clientManager.flushPending();
        }
    }

    @Override
    public void cancel() {
        // Emptying the status map first means a later runOperation for any key takes the connect
        // branch, because containsKey is then false.
        clientManager.statusMap.clear();
        clientManager.disconnectAll();
        clientManager.setConnectionResult(null);
        clientManager.subManager.markDisconnected();
    }

    public <A extends ServiceApi.ClientCallbacks, T extends PendingOp.ApiCall<? extends ValueSupplier, A>> T submitOperation(T clientConnection) {
        try {
            // The cast requires each submitted ApiCall to also be a
            // ClientManager.ClientConnection, or a ClassCastException is thrown here.
            runOperation((ClientManager.ClientConnection) clientConnection);
        } catch (DeadObjectException e) {
            // The exception is not rethrown: the operation is still returned, and the posted
            // action calls onIntEvent(1).
            clientManager.postAction(new ConnectionSuspendCallback(this, this));
        }
        return clientConnection;
    }


    @Override
    public void start() {
        // Each request is removed before it runs, so one that throws DeadObjectException is logged
        // and dropped, not retried.
        while (!clientManager.pendingRequests.isEmpty()) {
            try {
                runOperation(clientManager.pendingRequests.remove());
            } catch (DeadObjectException e) {
                Log.w(decodeString(stringTable[4], stringTable[58], 35).intern(), decodeString(stringTable[6], stringTable[31], stringTable[13]).intern(), e);
            }
        }
    }
}
