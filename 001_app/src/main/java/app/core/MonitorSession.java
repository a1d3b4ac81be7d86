/*
 * Wraps a remote monitor service reached through a Channel. open builds a session via connect and
 * returns null unless the initial handshake succeeds. Each later call creates a parcel, writes a
 * distinct leading int code followed by its arguments, and transacts. The listener registry, the
 * session proxy and the monitor handle are created together in connect and are all closed in
 * finalize.
 */
package app.core;

import com.norsavia.antivirus.MonitorItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

final class MonitorSession {
    private static int keyBase = 217;
    private static final byte[] encodedTable = { 78, 10, -62, -118, -24, 4, -2, 0, -7, 10, 79, -68, -12, 1, 4, -2, 83, -72, -4, 79, -83, 13, 4, 70, -77, 14, -18, 12, -12, 18, 70, -79, 16, -16, -1, -11, 3, 64, -60, 11, -20, 4, 16, -6, 62, -50, -12, -5, 12, -12, 14, -8, -2, 3, 70, -35, -33, 5, 36, -33, 2, 6, -10, 6, -2 };
    /**
     * Created fresh on each connect and passed to the channel, so callbacks for this session route
     * through it.
     */
    private CallbackRegistry2 callbackRegistry;
    /**
     * Every public method sends through this handle.
     */
    private RemoteMonitor monitorService;
    private RemoteServiceProxy serviceProxy;

    // Decodes one of the obfuscated strings stored in encodedTable.
    private static String decodeString(int lengthSeed, int valueSeed, int indexSeed) {
        byte[] table = encodedTable;
        // The output has lengthSeed + 31 bytes. The first byte is 85 + 14 * valueSeed, and each
        // later byte subtracts encodedTable[index] - 1, starting at index 4 + 31 * indexSeed.
        int length = lengthSeed + 31;
        int pos = 0;
        int value = (valueSeed * 14) + 85;
        int index = 4 + (indexSeed * 31);
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = index - value + 1;
            index++;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            pos++;
            value = value - table[index] + 1;
            index++;
        }
    }

    private MonitorSession() {
    }

    /**
     * Returns true only when the channel opens, the monitor is found, and the code-0 handshake
     * both succeeds and replies 0.
     */
    private boolean connect(ChannelFactory channelFactory, String name, ResultListener3 listener, PathProvider pathProvider, int firstValue, int mode, int secondValue) {
        boolean z = false;
        this.callbackRegistry = new CallbackRegistry2(null);
        // The channel comes from the first path the provider gives.
        Channel channel = channelFactory.open(pathProvider.getPath(0), this.callbackRegistry);
        if (channel != null) {
            this.serviceProxy = (RemoteServiceProxy) this.callbackRegistry.openSession(channel);
            RemoteServiceProxy remoteServiceProxy = this.serviceProxy;
            byte b = encodedTable[7];
            byte b2 = encodedTable[13];
            this.monitorService = (RemoteMonitor) remoteServiceProxy.getMonitor(decodeString(b, b2, b2).intern());
            if (this.monitorService != null) {
                RemoteParcel parcel = this.monitorService.createParcel();
                parcel.writeInt(0);
                parcel.writeString(name);
                RemoteReply reply = parcel.transact();
                // The listener is registered only after a successful handshake. Thresholds and
                // mode are sent whenever the monitor exists, even if the handshake failed.
                if (reply.isSuccess() && reply.readInt() == 0) {
                    registerCallback(listener);
                    z = true;
                }
                setThresholds(firstValue, secondValue);
                setMode(mode);
            }
        }
        return z;
    }

    /**
     * Returns null on any connect failure, so callers must null-check before use.
     */
    public static MonitorSession open(ChannelFactory channelFactory, String name, ResultListener3 listener, PathProvider pathProvider, int firstValue, int mode, int secondValue) {
        MonitorSession monitorSession = new MonitorSession();
        if (!monitorSession.connect(channelFactory, name, listener, pathProvider, firstValue, mode, secondValue)) {
            return null;
        }
        return monitorSession;
    }

    @Override // java.lang.Object
    protected void finalize() {
        // Closes the monitor, then the proxy, then the registry.
        this.monitorService.close();
        this.serviceProxy.close();
        this.callbackRegistry.close();
    }

    /**
     * Sends code 15. Each list element is an Object array whose first entry is the String name and
     * whose second entry is the Integer value.
     */
    public List<MonitorItem> getMonitorItems() {
        RemoteParcel parcel = this.monitorService.createParcel();
        parcel.writeInt(15);
        RemoteReply reply = parcel.transact();
        Vector vector = null;
        if (reply.isSuccess()) {
            // A successful transaction with a nonzero status throws instead of returning a partial
            // list.
            if (reply.readInt() != 0) {
                byte b = encodedTable[7];
                throw new RuntimeException(decodeString(encodedTable[13], b, b).intern());
            }
            vector = reply.readList();
        }
        ArrayList<MonitorItem> list = new ArrayList<>(vector.size());
        for (Object[] items : (Vector<Object[]>) vector) {
            list.add(new MonitorItem((String) items[0], ((Integer) items[1]).intValue()));
        }
        return list;
    }

    public void removeMonitorItem(String value) {
        RemoteParcel parcel = this.monitorService.createParcel();
        parcel.writeInt(13);
        parcel.writeString(value);
        parcel.transact();
    }

    public boolean isMonitoring() {
        RemoteParcel parcel = this.monitorService.createParcel();
        parcel.writeInt(5);
        RemoteReply reply = parcel.transact();
        // The result reflects only whether the transaction succeeded, because no reply payload is
        // read.
        return reply.isSuccess() ? reply.isSuccess() : false;
    }

    public void stopMonitoring() {
        RemoteParcel parcel = this.monitorService.createParcel();
        parcel.writeInt(2);
        parcel.transact();
    }

    public void addExclusion(String value) {
        RemoteParcel parcel = this.monitorService.createParcel();
        parcel.writeInt(10);
        parcel.writeString(value);
        parcel.transact();
    }

    /**
     * Sends code 16 and copies the reply list into a new ArrayList, with the same nonzero-status
     * rule as getMonitorItems.
     */
    public List<String> getExclusions() {
        RemoteParcel parcel = this.monitorService.createParcel();
        parcel.writeInt(16);
        RemoteReply reply = parcel.transact();
        Vector vector = null;
        if (reply.isSuccess()) {
            if (reply.readInt() != 0) {
                byte b = encodedTable[7];
                throw new RuntimeException(decodeString(encodedTable[13], b, b).intern());
            }
            vector = reply.readList();
        }
        return new ArrayList<>(vector);
    }

    public void removeExclusion(String value) {
        RemoteParcel parcel = this.monitorService.createParcel();
        parcel.writeInt(14);
        parcel.writeString(value);
        parcel.transact();
    }

    public int getStatus() {
        RemoteParcel parcel = this.monitorService.createParcel();
        parcel.writeInt(1);
        RemoteReply reply = parcel.transact();
        // A failed transaction gives -3. Otherwise the result is the first int of the reply.
        if (!reply.isSuccess()) {
            return -3;
        }
        return reply.readInt();
    }

    public void setMode(int mode) {
        RemoteParcel parcel = this.monitorService.createParcel();
        parcel.writeInt(4);
        parcel.writeInt(mode);
        parcel.transact();
    }

    /**
     * Sends code 3 with the first value written before the second, which is the order connect uses
     * as well.
     */
    public void setThresholds(int firstValue, int secondValue) {
        RemoteParcel parcel = this.monitorService.createParcel();
        parcel.writeInt(3);
        parcel.writeInt(firstValue);
        parcel.writeInt(secondValue);
        parcel.transact();
    }

    public void setProfile(String value) {
        RemoteParcel parcel = this.monitorService.createParcel();
        parcel.writeInt(9);
        parcel.writeString(value);
        parcel.transact();
    }

    public void setItemLevel(String value, int level) {
        RemoteParcel parcel = this.monitorService.createParcel();
        parcel.writeInt(11);
        parcel.writeString(value);
        parcel.writeInt(level);
        parcel.transact();
    }

    public void registerCallback(ResultListener3 listener) {
        RemoteParcel parcel = this.monitorService.createParcel();
        parcel.writeInt(6);
        // The registration is released only after transact returns, so it stays valid while the
        // parcel is sent.
        CallbackRegistration registration = this.callbackRegistry.register(listener);
        parcel.writeCallback(registration);
        parcel.transact();
        registration.release();
    }

    public void reset() {
        RemoteParcel parcel = this.monitorService.createParcel();
        parcel.writeInt(8);
        parcel.transact();
    }

    public void resetItem(String value) {
        RemoteParcel parcel = this.monitorService.createParcel();
        parcel.writeInt(12);
        parcel.writeString(value);
        parcel.transact();
    }
}
