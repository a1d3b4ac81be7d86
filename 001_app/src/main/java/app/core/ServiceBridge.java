/*
 * ServiceBridge keeps a binding to a remote zzac service and forwards hits and flush requests to
 * it. ensureConnected calls TrackerConnection.bindBlocking, which binds through ServiceBindTracker
 * and waits on the connection's monitor. The wait ends when onServiceConnected stores the service
 * or the timeout passes, and the result is copied into the outer service field. A connection that
 * arrives while no bind is waiting is posted to the executor as a ConnectRunnable, and a
 * disconnect as a DisconnectRunnable. sendHit, flushHits and ensureConnected call onServiceReady
 * after each success, which marks the event store and reschedules the dispatch handler. Log text,
 * the intent action, the component and the extra key are built at runtime by two byte-table
 * decoders.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.gms.analytics.internal.zzac;

import java.util.Collections;
import java.util.List;

/**
 * Keeps a binding to the remote {@link zzac} service and forwards hits to it.
 */
public class ServiceBridge extends BaseNode {

    /**
     * Service connection used to bind to the remote {@link zzac}.
     */
    public class TrackerConnection
            implements ServiceConnection {
        /**
         * Encoded strings used by this connection.
         */
        private static final byte[] connectionStrings = {
                35, -49, 46, -33, -13, 1, 62, -58, -9, -1, 7, -6, 6, 54, -52, -14, 9, -15,
                2, 5, 4, 53, -58, -7, -7, 68, -52, -14, 12, -12, -14, 4, 10, 5, -17, 68, -70, 13, -14, -5, 12, 5, -3,
                54, -20, -46, 12, -12, -14, 4, 10, 5, -17, 31, -19, -14, -5, 12, 5, -3, -13, 1, 62, -58, -9, -1, 7, -6,
                6, 54, -52, -14, 9, -15, 2, 5, 4, 53, -58, -7, -7, 68, -52, -14, 12, -12, -14, 4, 10, 5, -17, 68, -60,
                -6, -7, 14, -14, 3, 12, -12, 61, -28, 7, -46, 12, -12, -14, 4, 10, 5, -17, 31, -19, -14, -5, 12, 5, -3,
                -11, -9, -12, 83, -71, -10, -4, 81, -84, 13, -14, -5, 12, 5, -3, 68, -68, -13, 0, -1, 8, 1, -18, 83,
                -88, 21, -19, 82, -74, -6, -7, 14, -14, -1, -4, 4, -5, 14, 0, -16, -1, 16, -18, 14, -3, -9, 9, -7, 1, 5,
                -16, 12, -13, 7, -40, -6, 9, 67, -85, 4, 78, -84, 13, -14, -5, 12, 5, -3, 68, -83, 12, -13, -5, 15, -15,
                -2, 14, 0, -19, -14, -5, 12, 5, -3, 68, -68, -13, 0, -1, 8, 1, -18, 14, 0, 67, -88, 13, -12, 11, 71,
                -79, -8, 8, -1, 75, -67, -8, -6, 9, -2, -14, -13, 1, 62, -58, -9, -1, 7, -6, 6, 54, -52, -14, 9, -15, 2,
                5, 4, 53, -58, -7, -7, 68, -52, -14, 12, -12, -14, 4, 10, 5, -17, 68, -70, 13, -14, -5, 12, 5, -3, 54,
                -38, -2, 18, -18, -3, -13, 1, 62, -58, -9, -1, 7, -6, 6, 54, -52, -14, 9, -15, 2, 5, 4, 53, -58, -7, -7,
                -35, 17, -1, -3, -15, -1, 12, -16, 8, -1, -14, 88, -67, -14, -7, 6, 9, 67, -85, 4, 78, -84, 13, -14, -5,
                12, 5, -3, 68, -67, -20, 0, 83, -79, 8, -18, 16, -14, 81, -72, -9, -6, 83, -80, 0, 26, -19, -14, -5, 12,
                5, -3, 33, -45, 0, -1, 8, 1, -18, 14, 0, 67, -68, 1, -12, -1, 9, 0, -3, -9, -46, 12, -12, -14, 4, 10, 5,
                -17, 31, -19, -14, -5, 12, 5, -3, 33, -45, 0, -1, 8, 1, -18, 10, -7, 0, 63, -66, 0, 26, -19, -14, -5,
                12, 5, -3, 33, -45, 0, -1, 8, 1, -18, 14, 0, -19, -14, -5, 12, 5, -3, 68, -68, -13, 0, -1, 8, 1, -18,
                83, -71, 4, -9, -4, 6, 0, 67, -85, 4, 78, -72, 1, -16, 83, -42, 7, -46, 12, -12, -14, 4, 10, 5, -17, 31,
                -19, -14, -5, 12, 5, -3, 0, 26, -19, -14, -5, 12, 5, -3, 33, -45, 0, -1, 8, 1, -18, 14, 0, 67, -83, 12,
                1, -3, -5, -14, 16, 0, 67, -66, -6, -15, 14, -14, 81, -85, 11, 2, 68, -85, 10, -5, 7, -11, -7, 0, 83,
                -77, 2, -5, 3, -12, -46, 12, -12, -14, 4, 10, 5, -17, 31, -19, -14, -5, 12, 5, -3, 33, -45, 0, -1, 8, 1,
                -18, 10, -7, 0, 63, -66, 0, 26, -19, -14, -5, 12, 5, -3, 32, -38, -11, 15, -13, 0, -1, 8, 1, -18, 14, 0,
                -41, -6, 83, -67, -8, -6, 9, -2, -14, 81, -88, 13, -12, 11, 71, -66, 64, -88, 4, 2, 0, 6, 70, -69, -2,
                -15, 15, -16, 8, -8, -5, 4, -4, -46, -7, 6, 9, 67, -85, 4, 78, -42, 7, -46, 12, -12, -14, 4, 10, 5, -17,
                31, -19, -14, -5, 12, 5, -3, 68, -74, -6, -7, 14, -14, 11, 4, -3, -3
        };
        /**
         * Read only in bindBlocking, where it is used to derive decoder arguments, and never
         * reassigned in this class.
         */
        private static int connectionKey = 227;
        /**
         * An {@link zzac} we're connected to.
         */
        private volatile zzac service;
        /**
         * Whether or not we're currently attempting to connect to the
         * {@link zzac}.
         */
        private volatile boolean connecting;

        /**
         * Created once by the ServiceBridge constructor; as an inner class it reaches the outer
         * bridge's logging, context, executor and connection field.
         */
        protected TrackerConnection() {
        }

        /**
         * Decodes a string from {@link #connectionStrings}.
         */
        private static String decodeConnectionString(int start, int offset, int length) {
            // The output length is 71 - length, and the first byte is 111 - start. Each later byte
            // is the previous one minus data[index] minus 1, where index starts at offset + 4 and
            // advances before each read. For example, with length 70 the result is one character
            // of value 111 - start, and no table byte is read.
            int index = offset + 4;
            int value = 111 - start;
            int pos = 0;
            byte[] data = connectionStrings;
            // length must be at most 70. With 71, size is 0 and out[0] throws
            // ArrayIndexOutOfBoundsException, and anything larger throws
            // NegativeArraySizeException.
            int size = 71 - length;
            byte[] out = new byte[size];
            int last = size - 1;
            if (data == null) {
                value = index + -last - 1;
            }
            while (true) {
                out[pos] = (byte) value;
                // The check comes before advancing, so exactly size bytes are written and size - 1
                // table bytes are read. These run from offset + 5 to offset + 3 + size, which must
                // lie inside connectionStrings.
                if (pos == last) {
                    // The String(byte[], int) constructor with high byte 0 maps each byte to one
                    // char in the 0 to 255 range, and intern returns the shared canonical
                    // instance.
                    return new String(out, 0).intern();
                }
                index++;
                pos++;
                value = value + -data[index] - 1;
            }
        }

        @Override
        public void onServiceConnected(ComponentName component, IBinder binder) {
            Preconditions.checkMainThread(decodeConnectionString(connectionStrings[2], 360, connectionStrings[340]));

            // This is the same monitor bindBlocking waits on, so this block cannot run until that
            // wait releases the lock. The finally clause's notifyAll wakes the waiter on every
            // exit path, including the early returns.
            synchronized (this) {
                try {
                    if (null == binder) {
                        // The decoder arguments are derived from table bytes: the offset is start
                        // OR 0xa3, and the length is that offset AND 0x65.
                        int start = -connectionStrings[101];
                        int offset = start | 0xa3;
                        reportError(decodeConnectionString(start, offset, offset & 0x65));
                        return;
                    }

                    zzac service = null;

                    try {
                        // getInterfaceDescriptor can throw RemoteException. Only a descriptor
                        // equal to the decoded expected name is wrapped with zzac.zza.zzaf, and a
                        // mismatch logs the name actually received.
                        String interfaceName = binder.getInterfaceDescriptor();

                        if (decodeConnectionString(connectionStrings[28], connectionStrings[13] + 1,
                                connectionStrings[28]).equals(interfaceName)) {
                            service = zzac.zza.zzaf(binder);
                            logInfo(decodeConnectionString(-connectionStrings[348], 580, connectionStrings[0]));
                        } else {
                            logMessage(decodeConnectionString(-connectionStrings[172], 547, 37), interfaceName);
                        }
                    } catch (RemoteException e) {
                        reportError(decodeConnectionString(-connectionStrings[101], 404, 24));
                    }

                    // This branch covers both a mismatched descriptor and a RemoteException. The
                    // binding is released, and IllegalArgumentException from unbinding is
                    // swallowed. Returning leaves this.service null, so a waiting bindBlocking
                    // wakes to null and reports an error.
                    if (null == service) {
                        // No usable service, so release the binding.
                        try
                        {
                            ServiceBindTracker unused =
                                    ServiceBindTracker.getInstance();
                            Context context = getContext();
                            unused.reportUnbind(context, connection);
                        } catch (IllegalArgumentException e) {
                            // Ignored
                        }

                        return;
                    }

                    // connecting is false when no bindBlocking is waiting, for example after its
                    // timeout passed. Storing the service in this.service would then leave it
                    // unread, so the service is handed to the executor instead.
                    if (!connecting) {
                        byte start = connectionStrings[136];
                        logMessage(decodeConnectionString(start, start | 0x1c2, -connectionStrings[44]));

                        // Connected outside of bindBlocking, so hand the service over on the executor.
                        getExecutor().post(new ConnectRunnable(this, service));
                        return;
                    } else {
                        // The service is stored only for a waiting bindBlocking, which reads and
                        // clears it after notifyAll in the finally clause.
                        this.service = service;
                    }
                } finally {
                    notifyAll();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName component) {
            Preconditions.checkMainThread(decodeConnectionString(connectionStrings[2], 500, 23));
            // The disconnect is not handled on the callback thread; it is queued on the executor
            // with the component.
            getExecutor().post(new DisconnectRunnable(this, component));
        }

        /**
         * Tries to connect to the {@link zzac} by binding to it and waits for the
         * connection. Returns null if no service was received.
         */
        public zzac bindBlocking() {
            // bindBlocking builds an explicit intent from a decoded action and a package/class
            // ComponentName. It adds the caller's package name under a decoded extra key, then
            // binds and waits.
            checkInitialized();

            Intent intent = new Intent(decodeConnectionString(connectionStrings[28], connectionKey - 3,
                    connectionStrings[340] - 1));

            byte first = connectionStrings[28];
            ComponentName component =
                    new ComponentName(decodeConnectionString(first, first | 0x101, -connectionStrings[1]),
                            decodeConnectionString(connectionStrings[28], connectionStrings[9], connectionStrings[95]));
            intent.setComponent(component);


            Context context =
                    getContext();

            intent.putExtra(decodeConnectionString(connectionStrings[95], 152, connectionStrings[13] + 1),
                    context.getPackageName());

            ServiceBindTracker tracker = ServiceBindTracker.getInstance();
            boolean connected;

            synchronized (this) {
                // Clear out and prepare for a new connection.
                service = null;

                // connecting is set while the lock is held and before binding. A callback blocked
                // on the monitor therefore sees true and stores the service for this waiter.
                connecting = true;
                // BIND_AUTO_CREATE starts the service if it is not running, and
                // BIND_ADJUST_WITH_ACTIVITY ties its importance to the caller's visible
                // activities.
                connected = tracker.bindTracked(context, intent,
                        connection, Context.BIND_AUTO_CREATE | Context.BIND_ADJUST_WITH_ACTIVITY);

                logEvent(decodeConnectionString(-connectionStrings[348], 167, connectionStrings[2]),
                        Boolean.valueOf(connected));

                if (connected) {
                    try {
                        // Waits until onServiceConnected hands over the service or the timeout passes.
                        long timeout = getComponent().getTimeout();
                        // wait releases the monitor so onServiceConnected can enter, and it
                        // returns on notifyAll or after timeout milliseconds. A timeout of 0 waits
                        // with no limit.
                        wait(timeout);
                    } catch (InterruptedException e) {
                        logMessage(decodeConnectionString(24, connectionKey >>> 1, connectionStrings[53]));
                    }

                    // Resetting connecting sends later callbacks down the executor path. The inner
                    // field is cleared so only the caller holds the returned service.
                    connecting = false;

                    zzac connectedService = service;
                    service = null;

                    if (null == connectedService) {
                        reportError(decodeConnectionString(-connectionStrings[101], 290, connectionStrings[136]));
                    }

                    return connectedService;
                } else {
                    connecting = false;
                }
            }

            // The bind call failed, so no callback is expected and null returns without waiting.
            return null;
        }
    }

    /**
     * Records the current activity and reschedules the {@link #serviceHandler}.
     */
    private void onServiceReady() {
        // Called after each successful bind, send or flush. It stamps the event store with the
        // current time and reschedules serviceHandler with the retry interval.
        eventStore.markNow();
        serviceHandler.schedule(getComponent().getRetryInterval());
    }

    /**
     * Disconnects from the {@link zzac} if currently connected.
     */
    final void sendInitialHit() {
        // Does nothing when no service is held. Otherwise it logs and calls disconnect, which
        // unbinds and clears service.
        checkInitialized();

        if (!isConnected()) {
            return;
        }

        logInfo(decodeString(encodedStrings[47], encodedStrings[51], encodedStrings[47]).intern());

        disconnect();
    }

    /**
     * Class constructor.
     */
    protected ServiceBridge(AppComponent2 component) {
        // TrackerConnection is an inner class, so it can only be created here once this bridge
        // exists. PulseSizeTask receives this bridge and the component.
        super(component);

        eventStore = new EventStore(component.getContext());
        connection = new TrackerConnection();
        serviceHandler = new PulseSizeTask(this, component);
    }

    @Override
    protected void onReset() {
    }

    /**
     * Dispatches a hit to a {@link zzac}. Returns false if
     * the hit could not be delivered.
     */
    public boolean sendHit(Hit hit) {
        // A null hit is rejected before any state is read. refreshState runs before service is
        // checked.
        Preconditions.checkNotNull(hit);
        checkInitialized();
        refreshState();

        zzac currentService = service;
        if (null == currentService) {
            // Not connected.
            return false;
        }

        String path;

        // Secure hits use the value from getContext() as the path, and all others use
        // getFallbackKey(). The extra parameter list passed is always empty.
        if (hit.isSecure()) {
            path = getComponent().getContext();
        } else {
            path = getComponent().getFallbackKey();
        }

        List<ExtraParam> params = Collections.emptyList();

        try {
            currentService.難經本義(hit.getPayload(), hit.getTimestamp(), path, params);
            onServiceReady();
            return true;
        } catch (RemoteException e) {
            logInfo(decodeString(encodedStrings[56], encodedStrings[47], encodedStrings[2]).intern());
            return false;
        }
    }

    /**
     * Asks the connected {@link zzac} to handle its stored hits.
     *
     * @return true on success.
     */
    public boolean flushHits() {
        checkInitialized();
        refreshState();

        zzac currentService = service;
        if (null == currentService) {
            // Not connected.
            return false;
        }

        try {
            // The no-argument call on the same service is used for flushing. Success and failure
            // follow sendHit: onServiceReady on success, and a log plus false on RemoteException.
            currentService.難經本義();
            onServiceReady();
            return true;
        } catch (RemoteException e) {
            byte start = encodedStrings[56];
            logInfo(decodeString(start, start, 41).intern());
            return false;
        }
    }

    private void dispatchPending() {
        // Hands any queued hits back to the handler after the service is lost.
        getHandler().dispatchPending();
    }

    /**
     * Acts only while a service is held, so repeated disconnect notifications log and dispatch
     * pending hits just once.
     */
    private void handleDisconnect(ComponentName component) {
        checkInitialized();

        if (null != service) {
            service = null;

            logEvent(decodeString(encodedStrings[11], encodedStrings[49], decodeKey & 0x17d).intern(), component);

            dispatchPending();
        }
    }

    /**
     * Replaces any current service without checking it, then marks activity and tells the handler
     * the connection is up.
     */
    private void onServiceBound(zzac service) {
        checkInitialized();

        // Set the service, now the connection is established.
        this.service = service;

        onServiceReady();

        getHandler().onConnected();
    }

    /**
     * Returns at once when already connected. Otherwise it blocks in bindBlocking for up to the
     * component's timeout and keeps the service only if one arrived.
     */
    public boolean ensureConnected() {
        checkInitialized();
        refreshState();

        if (null != service) {
            return true;
        }

        zzac theService = connection.bindBlocking();
        if (null != theService) {
            service = theService;
            onServiceReady();
            return true;
        }

        return false;
    }

    public boolean isConnected() {
        checkInitialized();
        refreshState();

        return null != service;
    }

    /**
     * Unbinding errors of both kinds are swallowed, so disconnect also works when nothing is
     * bound. Pending hits are dispatched only if a service was actually dropped.
     */
    public void disconnect() {
        checkInitialized();
        refreshState();

        try
        {
            ServiceBindTracker unused =
                    ServiceBindTracker.getInstance();
            Context context = getContext();

            unused.reportUnbind(context, connection);
        } catch (IllegalStateException e) {
            // Ignored
        } catch (IllegalArgumentException ex) {
            // Ignored
        }

        if (null != service) {
            service = null;

            dispatchPending();
        }
    }

    /**
     * Decodes a string from {@link #encodedStrings}.
     */
    private static String decodeString(int start, int length, int offset) {
        // The output length is length + 39, and the first byte is 73 - start. The index starts at
        // 122 - offset and advances on every pass, and each later byte is the previous one minus
        // data[index], with no extra -1 as in decodeConnectionString. The table bytes read run
        // from 123 - offset to 121 - offset + size. Callers intern the result themselves.
        int value = 73 - start;
        int index = 122 - offset;
        int size = length + 39;
        int pos = 0;
        byte[] data = encodedStrings;
        byte[] out = new byte[size];
        int last = size - 1;
        if (data == null) {
            value = index + -value;
        }
        while (true) {
            out[pos] = (byte) value;
            index++;
            if (pos == last) {
                return new String(out, 0);
            }
            byte b = data[index];
            pos++;
            value += -b;
        }
    }

    /**
     * Handler for triggering hit dispatching.
     */
    private final HitDispatcher serviceHandler;
    /**
     * Only marked in onServiceReady here, so it records the time of the last successful bind, send
     * or flush.
     */
    private EventStore eventStore;
    /**
     * A reference to {@link zzac} to dispatch hits with.
     */
    private zzac service;
    /**
     * A connection to the service to dispatch hits to.
     */
    private final TrackerConnection connection;
    /**
     * Encoded strings used by this class.
     */
    private static final byte[] encodedStrings = {
            114, -104, 119, 7, -27, -8, -3, 7, 1, 68, -84, 5, 79, -83, 14, -9, 10, 68, -72, -1,
            -11, 1, 83, -84, 5, 79, -33, -45, 13, -11, -13, 5, 11, 6, -16, 32, -18, -13, -4, 13, 6,
            -2, -37, -10, 16, -12, 1, 0, 9, 2, -17, 15, 1, 68, -70, -12, 3, 2, 77, -68, -1, -17, 13,
            6, -2, 69, -33, -45, 13, -11, -13, 5, 11, 6, -16, 32, -18, -13, -4, 13, 6, -2, -27, -8,
            -3, 7, 1, 68, -84, 5, 79, -67, -9, 7, 4, -17, 82, -72, -1, -11, 1, 83, -70, -12, 3, 2,
            77, -33, -45, 13, -11, -13, 5, 11, 6, -16, 32, -18, -13, -4, 13, 6, -2, -37, 13, -2,
            -17, 11, -13, 13, -11, -5, 77, 12, -68, -5, -10, 16, -12, 1, 0, 9, 2, -17, 11, -5, 7,
            71, -70, -12, 3, 2, 77, -68, -1, -17, 13, 6, -2, 69, -33, -45, 13, -11, -13, 5, 11, 6,
            -16, 32, -18, -13, -4, 13, 6, -2
    };
    /**
     * Used only in handleDisconnect, masked with 0x17d, to form the decodeString offset.
     */
    private static int decodeKey = 211;
}
