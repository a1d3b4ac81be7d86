/*
 * ClientManager builds one client per configured API when it is constructed and keys each client
 * by its client key. It then routes API calls, connection and teardown through a replaceable
 * currentState object, which is swapped only while lock is held. Each swap starts the new state
 * and signals connectedCondition. A handler on the given looper runs four kinds of message: the
 * connect timeout, the retry, actions that run only if the state they were posted against is still
 * current, and exceptions rethrown on the looper thread. Active client connections get death
 * listeners, so binder death is reported to an ActivityObserver by client id.
 */
package app.core;

import android.content.Context;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds the clients of each API and forwards work to the current {@link RequestHost}.
 * State changes are made under {@link #lock}.
 */
public final class ClientManager extends ApiClient {

    /**
     * Used for the application context when cleanupTask is registered in resume, and passed to
     * every client and to SignInCoordinator.
     */
    private final Context context;

    /**
     * One in-flight client call; disconnectAll either cancels it and relinks it to its binder, or
     * disconnects it, depending on whether getClientId returns null.
     */
    interface ClientConnection<A extends ServiceApi.ClientCallbacks> {

        int getId();

        ServiceApi.ClientKey<A> getKey();

        boolean isConnectionRequired();

        void connectWith(A service) throws DeadObjectException;

        void cancelWith(Status2 status);

        void cancel();

        void setDeathListener(DeathListener listener);

        Integer getClientId();

        void setOptionsValue(Status2 optionsValue);

        void disconnect();
    }

    /**
     * Registered in resume only while null, and unregistered and nulled in tearDown, so at most
     * one registration is live between those calls.
     */
    ClientManager.WeakClientTask cleanupTask;

    /**
     * Observer told the client id of a connection whose binder is dead or dies later; linkBinder
     * and BinderDeathListener report to it.
     */
    ActivityObserver remoteCallback;

    /**
     * The Looper used to dispatch callbacks.
     */
    private final Looper looper;

    /**
     * Runs on looper; what 1 is the connect timeout, 2 the retry, 3 a GuardedAction and 4 a posted
     * RuntimeException.
     */
    private final ClientManager.ClientHandler handler;

    /**
     * Handed to SchemeReceiver.register in resume and to SignInCoordinator in reinitializeClient.
     */
    private final PlayServicesUtil options;
    /**
     * Set true in connect() and false in tearDown().
     */
    private volatile boolean started;

    private final int versionCode;

    /**
     * The currently active RequestHost instance.
     */
    volatile RequestHost currentState;

    /**
     * Guards every swap of currentState and every call into it; GuardedAction.runIfCurrent takes
     * the same lock from outside.
     */
    final Lock lock = new ReentrantLock();
    /**
     * Must come from lock itself; every state swap calls signalAll on it while the lock is still
     * held.
     */
    private final Condition connectedCondition;

    /**
     * Backed by a WeakHashMap, so holders no longer referenced elsewhere drop out on their own;
     * disconnectAll clears each remaining holder and then empties the set.
     */
    final Set<ResultHolder<?>> weakCallbacks;

    /**
     * Backed by a ConcurrentHashMap, so iteration in disconnectAll is weakly consistent and does
     * not throw if another thread adds a client at the same time.
     */
    final Set<ClientManager.ClientConnection<?>> activeClients;

    /**
     * activeClients must have a DeathListener set on them.
     */
    private final ClientManager.DeathListener deathListener;

    /**
     * This is used to handle connection calls.
     */
    private final ConnectedCallbacks connectionCallback;

    /**
     * StateSource given to subManager as its dispatcher callbacks.
     */
    private final ListenerDispatcher.DispatcherCallbacks eventCallback;

    /**
     * The same SyncRequest is passed to every client built in the constructor and to
     * SignInCoordinator.
     */
    final SyncRequest clientSettings;

    /**
     * Per-API value fixed at construction: 0 when the settings hold no filter for the API, 1 when
     * its filter has exclude set, 2 otherwise.
     */
    final Map<ServiceApi<?>, Integer> clientStates;

    /**
     * Only its size is read here, for dump output.
     */
    final Queue<ClientManager.ClientConnection<?>> pendingRequests;

    /**
     * Delay, in milliseconds, of the connect timeout message.
     */
    private long connectTimeout;

    /**
     * Delay, in milliseconds, of the retry message.
     */
    private long retryDelay;

    /**
     * The clients by their connection slot.
     */
    final Map<ServiceApi.ClientKey<?>, ServiceApi.ClientCallbacks> connections;

    final Map<ServiceApi.ClientKey<?>, Status> statusMap;

    Set<VersionedName> listeners;
    final ServiceApi.ClientBuilder<? extends SignInService, TraceOptions> clientBuilder;
    /**
     * Holds the connected and failure listeners and dispatches on looper.
     */
    final ListenerDispatcher subManager;

    /**
     * Written only under lock in setConnectionResult, just before the state falls back to
     * RequestManager.
     */
    private Status connectionResult;

    /**
     * execute passes 152 >>> 2 = 38 to decodeText as its third argument.
     */
    private static int flagsSeed = 152;

    /**
     * The sets and maps are filled in first, then handler, condition and the initial
     * RequestManager state, and only then the listeners and per-API clients, which receive
     * connectionCallback and handler-backed state.
     */
    public ClientManager(Context context, Looper looper, SyncRequest settings,
                         PlayServicesUtil availability, ServiceApi.ClientBuilder<? extends SignInService,
            TraceOptions> clientBuilder, java.util.Map<ServiceApi<?>, ServiceApi.Options> clientSettings,
                         ArrayList<ConnectedCallbacks> adListeners,
                         ArrayList<ConnectionListener> listener,
                         int generation) {
        this.started = false;
        this.weakCallbacks = Collections.newSetFromMap(new WeakHashMap<ResultHolder<?>, Boolean>());
        // Initial capacity 16, load factor 0.75, concurrency level 2.
        this.activeClients = Collections.newSetFromMap(new ConcurrentHashMap<ClientManager.ClientConnection<?>, Boolean>(16, 0.75f, 2));

        // 5 s to the retry message; the connect timeout below is 120 s, and resume schedules both.
        this.retryDelay = 5000L;
        this.connectTimeout = 120000L;
        this.pendingRequests = new LinkedList<ClientManager.ClientConnection<?>>();
        this.connections = new HashMap<ServiceApi.ClientKey<?>, ServiceApi.ClientCallbacks>();
        this.statusMap = new HashMap<ServiceApi.ClientKey<?>, Status>();
        this.connectionResult = null;
        this.listeners = new HashSet<VersionedName>();


        // These three adapters receive this while the constructor is still running; they are the
        // only listeners the clients and subManager get from the manager.
        this.deathListener = new RequestRemovalListener(this);
        this.connectionCallback = new LockedResultListener(this);
        this.eventCallback = new StateSource(this);


        this.context = context;
        this.subManager = new ListenerDispatcher(looper, this.eventCallback);
        this.looper = looper;
        this.handler = new ClientHandler(looper);
        this.options = availability;
        this.versionCode = generation;
        this.clientStates = new HashMap<ServiceApi<?>, Integer>();

        // Created before any state object so every later swap can signal it.
        this.connectedCondition = this.lock.newCondition();
        // Starts in RequestManager; isConnected is false until startClientLocked installs
        // ApiClientImpl.
        this.currentState = new RequestManager(this);
        Iterator<ConnectedCallbacks> connectedIterator = adListeners.iterator();
        while (connectedIterator.hasNext()) {
            this.subManager.addListener(connectedIterator.next());
        }
        Iterator<ConnectionListener> listenerIterator = listener.iterator();
        while (listenerIterator.hasNext()) {
            this.subManager.addHolder(listenerIterator.next());
        }
        // Filters keyed by API; an API missing from this map gets state 0.
        Map<ServiceApi<?>, SyncRequest.Filter> filters = settings.getExtras();
        for (ServiceApi<?> adapter : clientSettings.keySet()) {
            ServiceApi.Options clientIdBuilder = clientSettings.get(adapter);
            int activityState = 0;
            if (filters.get(adapter) != null) {
                // For example, a filter with exclude true gives 1 and exclude false gives 2; the
                // same number goes into clientStates and into that API's state tracker.
                activityState = (filters.get(adapter).exclude) ? 1 : 2;
            }
            this.clientStates.put(adapter, activityState);
            // APIs whose isConnected is true get a ServiceClient wrapping a factory-made binder
            // interface; the rest get a client from their builder.
            ServiceApi.ClientCallbacks service = (adapter.isConnected()) ?
                    ClientManager.createBinderClient(adapter.getClientFactory(), clientIdBuilder, context, looper, settings, this.connectionCallback, this.newStateTracker(adapter, activityState))
                    :
                    ClientManager.createClient(adapter.getClientBuilder(), clientIdBuilder, context, looper, settings, this.connectionCallback, this.newStateTracker(adapter, activityState));
            // Keyed by client key, so if two APIs share a key, the later client replaces the
            // earlier one in connections.
            this.connections.put(adapter.getClientKey(), service);
        }
        this.clientSettings = settings;
        this.clientBuilder = clientBuilder;
    }

    /**
     * Handles message 1; the state is released only if tearDown actually stopped a running
     * attempt, so a late timeout after teardown does nothing.
     */
    private void onConnectTimeout() {
        this.lock.lock();
        try {
            if (this.tearDown()) {
                this.flushPending();
            }
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Handles message 2 and WeakClientTask matches; it releases the state only while started, and
     * unlike the timeout it leaves started true.
     */
    private void onRetry() {
        this.lock.lock();
        try {
            if (this.isConnecting()) {
                this.flushPending();
            }
        } finally {
            this.lock.unlock();

        }
    }


    /**
     * Static byte table read by decodeText; some of its entries are also used as arguments to
     * decodeText.
     */
    private static final byte[] encodedBytes = {
            11, -32, -122, -8, 1, 78, -26, 20, 15, 3, -7, -3, 6, -6, -41, 78,
            -23, 26, -10, 13, 0, 6, 3, -7, -7, 0, -17, 36, -6, 1, -8, 14,
            2, -68, 70, -9, 18, -20, -60, 2, 21, 21, 2, 11, -82, 85, -18,
            19, -7, -74, 68, -1, 14, -77, 79, 2, 6, -83, 67, 4, -68, 70, 10,
            4, 5, -15, 17, -15, 0, -67, 9, 66, 12, -76, 77, -82, 81, 3, -2,
            -12, 0, 2, 11, 14, -88, 66, -64, 35, 32, 20, -16, 6, -71, 80, 4,
            -81, 78, -11, 12, -5, 10, 4, -4, -7, 0, -58, -25, 34, -18, 20, -14,
            -39, 41, 1, -7, 6, -6, -35, 48, -6, -37, 42, -2, -3, 10, 7, -83,
            74, 11, -82, 79, 2, 6, -83, 68, 13, 0, -7, 4, -1, 15, -2, -12, 0,
            -67, 85, -4, -78, 86, -1, -13, -68, 85, -11, -2, -68, 34, 16, -6, -40,
            83, -12, 13, 5, -11, 10, -12, 0, -67, 71, 10, 4, -81, 85, -11, 2, 11,
            -82, 68, -1, 12, 1, -61, 48, 1, 3, -2, 2, 3, -8, -7, 20, -14, -68,
            34, 48, -6, -72, 88, -21, 19, -82, 79, 2, 6, -83, 83, -12, 13, 5,
            -15, 15, 2, -14, 0, -53, 78, -21, 25, 4, -6, -25, 37, -15, 17, -15,
            -54, 70, -9, 18, -20, -60, 2, 21};

    // Decodes a string of key + 1 characters from encodedBytes.
    private static String decodeText(int key, int key1, int key2) {
        // Builds key + 1 bytes: the first is 109 - key2, and each later byte adds table[offset] -
        // 1 after offset, which starts at 215 - key1, is advanced.
        final byte[] table = encodedBytes;
        int index = 0;
        int value = 109 - key2;
        final int length = key + 1;
        int offset = 215 - key1;
        // The loop reads table[216 - key1] up to table[215 - key1 + key], so those indexes must
        // stay within the table.
        final byte[] result = new byte[length];
        if (table == null) {
            value = value + offset - 1;
        }
        while (true) {
            result[index] = (byte) value;
            index++;
            offset++;
            if (index == length) {
                // The hibyte constructor with 0 maps each byte b to the char b & 0xff, giving
                // chars 0 to 255; the result is interned.
                return new String(result, 0).intern();
            }
            value = value + table[offset] - 1;
        }
    }

    /**
     * Creates a simple client using the specified factory.
     *
     * @param builder       the factory to use to generate the client
     * @param key           the options value
     * @param connectionCallbacks connection callbacks to pass.
     * @param failedCallback     connection failure callbacks to pass.
     * @return the client
     */
    private static <C extends ServiceApi.ClientCallbacks, O> C createClient(ServiceApi.ClientBuilder<C, O> builder, Object key, Context context, Looper looper, SyncRequest request, ConnectedCallbacks connectionCallbacks, ConnectionListener failedCallback) {
        // The cast to O is unchecked, so key must already be the builder's option type; a mismatch
        // shows up only where the builder uses it.
        return builder.createClient(context, looper, request, (O) key, connectionCallbacks, failedCallback);
    }

    /**
     * Each API gets its own LockedRequestListener carrying the API and the state value computed in
     * the constructor.
     */
    private ConnectionListener newStateTracker(ServiceApi<?> adapter, int activityState) {
        return new LockedRequestListener(this, adapter, activityState);
    }

    /**
     * Creates a client backed by a binder interface made by the given factory.
     *
     * @param factory             the factory to use to generate the client
     * @param settings          the options value
     * @param connectionCallbacks   the callback held by the client
     * @param connectionFailedCallback the connection failure callback held by the client
     */

    private static <C extends ServiceApi.BinderInterface, O> ServiceClient createBinderClient(ServiceApi.ClientFactory<C, O> factory, Object settings, Context context, Looper looper, SyncRequest request, ConnectedCallbacks connectionCallbacks, ConnectionListener connectionFailedCallback) {
        // The factory's minimum version is passed to ServiceClient along with the binder interface
        // the factory builds from the settings.
        return new ServiceClient<>(context, looper, factory.getMinVersion(), connectionCallbacks, connectionFailedCallback, request, factory.createClient((O) settings));
    }

    private static void linkBinder(ClientConnection<?> connectedClient, ActivityObserver callback, IBinder client) {
        // Connections that require a connection get a listener but no linkToDeath; their death is
        // reported only through onDeath.
        if (connectedClient.isConnectionRequired()) {
            BinderDeathListener deathListener = new BinderDeathListener(connectedClient, callback, client);
            connectedClient.setDeathListener(deathListener);
        } else if ((client == null) || (!client.isBinderAlive())) {
            connectedClient.setDeathListener(null);
            connectedClient.disconnect();
            callback.onStateChanged(connectedClient.getClientId());
        } else {
            BinderDeathListener deathListener = new BinderDeathListener(connectedClient, callback, client);
            connectedClient.setDeathListener(deathListener);
            try {
                // Flag 0 is the normal linkToDeath flag; a RemoteException means the binder died
                // before linking, which is handled like the dead-binder case.
                client.linkToDeath(deathListener, 0);
            } catch (RemoteException ex) {
                connectedClient.disconnect();
                callback.onStateChanged(connectedClient.getClientId());
            }
        }
    }

    /**
     * Disconnects, then flushes the current state.
     */

    @Override
    public void reset() {
        // disconnect stops timers and cancels the state, then flushPending calls release on
        // whatever state is current.
        this.disconnect();
        this.flushPending();
    }

    /**
     * Disconnects every client.
     */
    void resetClients() {
        // Takes no lock itself, so callers that need a stable connections map must hold lock.
        Iterator<ServiceApi.ClientCallbacks> clientIterator = this.connections.values().iterator();
        while (clientIterator.hasNext()) {
            clientIterator.next().disconnect();
        }
    }

    /**
     * Returns a "hash code" which can be compared with other contexts to determine whether they are equivalent.
     *
     * @return the result of calling System.identityHashCode(this).
     */
    @Override
    public int identityHash() {
        // Identity-based, so two managers compare equal only if they are the same instance.
        return System.identityHashCode(this);
    }

    @Override
    public void resume() {
        // Returns early while already started, so repeated calls do not stack timeout and retry
        // messages.
        if (this.isConnecting()) {
            return;
        }
        this.started = true;
        if (this.cleanupTask == null) {
            // The weak reference inside WeakClientTask lets the manager be collected while the
            // receiver stays registered.
            this.cleanupTask = SchemeReceiver.register(this.context.getApplicationContext(), new WeakClientTask(this), this.options);
        }

        // Schedule the connect timeout and the retry.
        this.handler.sendMessageDelayed(this.handler.obtainMessage(1), this.connectTimeout);
        Handler handler = this.handler;
        // Retry fires after 5 s, well before the 120 s timeout; both are removed by tearDown.
        Message retryMessage = this.handler.obtainMessage(2);
        handler.sendMessageDelayed(retryMessage, this.retryDelay);
    }

    @Override
    public void flushPending() {
        // Calls release on the current state while holding lock.
        this.lock.lock();
        try {
            this.currentState.release();
        } finally {
            this.lock.unlock();
        }
    }


    @Override
    public void dispatchCallback(ConnectionListener callback) {
        // Removes the given failure listener from subManager.
        this.subManager.removeHolder(callback);
    }


    /**
     * Perform dump(...) and return result as a string.
     */
    String toDebugString() {
        StringWriter writer = new StringWriter();
        // The file descriptor and args are null; this manager's dump ignores fd and args itself
        // but forwards them to each client's dump.
        this.dump("", null, new PrintWriter(writer), null);
        return writer.toString();
    }

    /**
     * tearDown runs first so pending timeout and retry messages cannot act on the new
     * ApiClientImpl state, which is what isConnected checks.
     */
    void startClientLocked() {
        this.lock.lock();
        try {
            this.tearDown();
            this.currentState = new ApiClientImpl(this);
            this.currentState.start();
            this.connectedCondition.signalAll();
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Unlike startClientLocked, this does not call tearDown, so scheduled timeout and retry
     * messages stay pending.
     */
    void reinitializeClient() {
        this.lock.lock();
        try {
            this.currentState =
                    new SignInCoordinator(this, this.clientSettings,
                            this.clientStates, this.options,
                            this.clientBuilder, this.lock, this.context);
            this.currentState.start();
            this.connectedCondition.signalAll();
        } finally {
            this.lock.unlock();
        }
    }

    @Override
    public boolean isConnected() {
        // Reads the volatile field without the lock; the answer may be stale by the time the
        // caller uses it.
        return this.currentState instanceof ApiClientImpl;
    }

    /**
     * Releases the active clients and the weakly held callbacks.
     */
    void disconnectAll() {
        // Each active connection first loses its death listener so the old one cannot fire during
        // cleanup.
        ClientManager.ClientConnection<?> undisposedClient = null;

        Iterator<ClientConnection<?>> clientIterator = this.activeClients.iterator();
        while (clientIterator.hasNext()) {
            undisposedClient = clientIterator.next();
            undisposedClient.setDeathListener(null);
            // Connections with a client id are cancelled and relinked to their API's binder, so a
            // later binder death still reaches remoteCallback; the rest are disconnected.
            if (undisposedClient.getClientId() != null) {
                undisposedClient.cancel();
                // getClientFor fails a precondition if the connection's key has no client.
                IBinder clientBinder = getClientFor(undisposedClient.getKey()).getBinder();
                ClientManager.linkBinder(undisposedClient, this.remoteCallback, clientBinder);
            } else {
                undisposedClient.disconnect();
            }
        }
        this.activeClients.clear();
        Iterator<ResultHolder<?>> holderIterator = this.weakCallbacks.iterator();
        while (holderIterator.hasNext()) {
            holderIterator.next().clear();
        }
        this.weakCallbacks.clear();

    }


    /**
     * Returns true only when it actually stopped a started attempt; callers such as
     * onConnectTimeout use that to decide whether to release the state.
     */
    boolean tearDown() {
        if (!this.isConnecting()) {
            return false;
        }
        this.started = false;
        this.handler.removeMessages(2);
        this.handler.removeMessages(1);
        if (this.cleanupTask != null) {
            this.cleanupTask.unregister();
            this.cleanupTask = null;
        }
        return true;
    }


    /**
     * @return whether connect() has run and tearDown() has not run since
     */
    boolean isConnecting() {
        return this.started;
    }

    @Override
    public Looper getLooper() {
        return this.looper;
    }

    @Override
    public <A extends ServiceApi.ClientCallbacks, R extends ValueSupplier, T extends PendingOp.ApiCall<R, A>>
    T execute(T request) {
        // Both preconditions are checked before locking: the call's key must be non-null and must
        // have a client in connections.
        Preconditions.checkState(request.getKey() != null, decodeText(encodedBytes[71] - 1, 175, encodedBytes[218]));
        Preconditions.checkState(this.connections.containsKey(request.getKey()), decodeText(encodedBytes[169], 104, flagsSeed >>> 2));
        this.lock.lock();
        try {
            // The current state decides whether to run the call now or hold it; the call is made
            // under lock.
            T value = currentState.execute2(request);
            return value;
        } finally {
            this.lock.unlock();
        }
    }

    @Override
    public <C extends ServiceApi.ClientCallbacks> C getClientFor(ServiceApi.ClientKey<C> key) {
        // Unchecked cast; the key's type parameter must match the client stored under it.
        C client = (C) this.connections.get(key);
        int from = encodedBytes[107] - 1;
        Preconditions.checkNotNull(client, decodeText(from, from, 44));
        return client;
    }

    /**
     * Rethrows the exception on the handler's thread.
     */
    void postFailure(RuntimeException ex) {
        // Message 4 makes handleMessage throw the exception on the looper thread rather than on
        // the caller's thread.
        Message c = this.handler.obtainMessage(4, ex);
        this.handler.sendMessage(c);
    }


    /** {@inheritDoc} */
    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        // Prints the state tag, the started flag, the pending and active counts, and then each API
        // name followed by its client's dump with a longer indent.
        writer.append(prefix).append(decodeText(encodedBytes[12], encodedBytes[12] | 104, encodedBytes[20])).append(this.currentState.getTag());
        writer.append(decodeText(encodedBytes[62], 211, encodedBytes[74])).print(this.started);
        writer.append(decodeText(encodedBytes[36], encodedBytes[20], encodedBytes[74])).print(this.pendingRequests.size());
        writer.append(decodeText(encodedBytes[17], 201, encodedBytes[74])).println(this.activeClients.size());
        String indent = prefix + decodeText(encodedBytes[4], 212, encodedBytes[74]);
        Iterator<ServiceApi<?>> clientKeyIterator = this.clientStates.keySet().iterator();
        while (clientKeyIterator.hasNext()) {
            ServiceApi<?> api = clientKeyIterator.next();
            writer.append(prefix).append(api.getServiceName()).println(decodeText(encodedBytes[20], encodedBytes[20] | 212, 51));
            // clientStates and connections are filled in the same constructor loop, so each API
            // listed here has a client under its key.
            ServiceApi.ClientCallbacks value = (ServiceApi.ClientCallbacks) this.connections.get(api.getClientKey());
            value.dump(indent, fd, writer, args);
        }
    }

    /**
     * Adds a client to the list of clients owned by this adapter, and sets its death listener.
     */
    <A extends ServiceApi.ClientCallbacks> void addPendingClient(ClientConnection<A> client) {
        // The shared deathListener is set after the connection is added, so disconnectAll may see
        // the connection before its listener is set.
        this.activeClients.add(client);
        client.setDeathListener(this.deathListener);
    }


    void postAction(ClientManager.GuardedAction action) {
        // Message 3; the action runs later on the looper and only if its expected state is still
        // current.
        Message message = this.handler.obtainMessage(3, action);
        this.handler.sendMessage(message);
    }

    /**
     * Stores the result and falls back to a fresh RequestManager, started and signalled under
     * lock.
     */
    void setConnectionResult(Status connectionResult) {
        this.lock.lock();
        try {
            this.connectionResult = connectionResult;
            this.currentState = new RequestManager(this);
            this.currentState.start();
            this.connectedCondition.signalAll();
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Registers the specified listener to receive connection callbacks.
     *
     * @param listener the listener to register.
     */
    @Override
    public void registerConnectedCallbacks(ConnectedCallbacks listener) {
        this.subManager.addListener(listener);
    }

    /**
     * Registers the specified listener to receive connection failure callbacks.
     *
     * @param listener the listener to register.
     */
    @Override
    public void registerConnectionListener(ConnectionListener listener) {
        this.subManager.addHolder(listener);

    }

    @Override
    public boolean hasConnectedClient(ServiceApi<?> api) {
        // False both when the API has no client and when its client reports it is not available.
        ServiceApi.ClientCallbacks client = connections.get(api.getClientKey());
        return (client != null && client.isAvailable());
    }

    /**
     * Stops the connection attempt and releases the current state.
     */
    @Override
    public void connect() {
        // Only calls release on the current state under lock; it does not set started or schedule
        // timers, which resume does.
        this.lock.lock();
        try {
            this.currentState.release();
        } finally {
            this.lock.unlock();
        }
    }

    @Override
    public boolean hasApi(ServiceApi<?> api) {
        // True for every API configured at construction, whether or not its client is available.
        return this.connections.containsKey(api.getClientKey());
    }

    @Override
    public void disconnect() {
        // Timers stop before the state is cancelled, so a queued timeout cannot release a
        // cancelled state.
        this.lock.lock();
        try {
            this.tearDown();
            this.currentState.cancel();
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Processes the manager's internal messages.
     */
    final class ClientHandler extends Handler {

        ClientHandler(Looper looper) {
            super(looper);
        }


        /**
         * Byte table read by ClientHandler.decodeText.
         */
        private static final byte[] textTable = {
                87, -100, -83, 28, 40, 0, -8, 5, -7, -36, 47, -7, -38, 41, -3, -4,
                9, 6, -43, 36, 3, -4, 25, -3, 3, 1, 8, -9, -78, 77, -8, 14,
                0, -18, 6, -2, -69, 73, -5, -42, -26
        };
        private static int textSeed = 52;

        // Decodes a string of key2 + 19 characters from textTable.
        private static String decodeText(int key, int key1, int key2) {
            // Builds key2 + 19 bytes: the first is key * 14 + 71, and each later byte adds
            // table[offset], with offset starting at key1 * 18 + 4.
            int offset = key1 * 18 + 4;
            final int length = key2 + 19;
            int index = 0;
            final byte[] table = textTable;
            int value = key * 14 + 71;
            final byte[] result = new byte[length];
            final int last = length - 1;
            if (table == null) {
                value = last + value;
                offset++;
            }
            while (true) {
                result[index] = (byte) value;
                if (index == last) {
                    // Not interned here; the caller in handleMessage interns each result.
                    return new String(result, 0);
                }
                index++;
                value += table[offset];
                offset++;
            }
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1: {
                    onConnectTimeout();
                    break;
                }

                case 2: {
                    onRetry();
                    break;
                }

                case 3: {
                    // Runs on the looper thread; runIfCurrent drops the action if the state
                    // changed after it was posted.
                    ClientManager.GuardedAction pendingOp = (ClientManager.GuardedAction) message.obj;
                    pendingOp.runIfCurrent(ClientManager.this);
                    break;
                }

                case 4: {
                    // Rethrows the posted exception on this handler's thread.
                    throw (RuntimeException) message.obj;
                }


                default:
                    // Unknown message codes are logged with the code appended rather than ignored
                    // silently.
                    Log.w(decodeText(textTable[5], textTable[5], textTable[5]).intern(), decodeText(textTable[25], textTable[25], textTable[25]).intern() + message.what);
                    break;
            }
        }
    }

    /**
     * The ClientManager instance will be held weakly.
     */

    static class WeakClientTask extends SchemeReceiver {

        /**
         * Holds the manager only weakly, so a registered receiver does not keep it alive.
         */
        WeakClientTask(ClientManager manager) {
            this.managerRef = new WeakReference<ClientManager>(manager);
        }

        private WeakReference<ClientManager> managerRef;

        @Override
        public void onMatched() {
            ClientManager manager = this.managerRef.get();
            // Once the manager has been collected, matches are ignored.
            if (manager == null) {
                return;
            }
            manager.onRetry();
        }

    }

    /**
     * An interface that listens for binder death.
     */
    interface DeathListener {

        /**
         * Called when the binder dies.
         *
         * @param client the client that holds the recipient.
         */
        void onDeath(ClientManager.ClientConnection<?> client);
    }

    /**
     * Captures the state that is current when the action is created; runIfCurrent compares against
     * it by identity.
     */
    abstract static class GuardedAction {

        protected GuardedAction(RequestHost requestHost) {
            this.expectedState = requestHost;
        }

        private final RequestHost expectedState;

        protected abstract void perform();

        /**
         * Performs the contained action iff the ClientManager's currentState matches the expected
         * state.
         */
        public final void runIfCurrent(ClientManager manager) {

            manager.lock.lock();
            try {
                // Identity check under lock: any state swap after posting, even to a new instance
                // of the same class, makes the action a no-op.
                if (manager.currentState == expectedState) {
                    perform();
                }
            } finally {
                manager.lock.unlock();
            }
        }
    }

    /**
     * Serves both as the binder's DeathRecipient and as a DeathListener, so binder death and
     * onDeath share one path.
     */
    static class BinderDeathListener implements IBinder.DeathRecipient, ClientManager.DeathListener {

        private BinderDeathListener(ClientConnection<?> connection, ActivityObserver remoteCallback, IBinder binder) {
            // All three references are weak, so this listener keeps neither the connection, the
            // observer nor the binder alive.
            this.clientRef = new WeakReference<ActivityObserver>(remoteCallback);
            this.connectionRef = new WeakReference<ClientConnection<?>>(connection);
            this.binderRef = new WeakReference<IBinder>(binder);

        }

        private final WeakReference<ClientConnection<?>> connectionRef;
        private final WeakReference<IBinder> binderRef;
        private final WeakReference<ActivityObserver> clientRef;

        /**
         * Reports only if both the observer and the connection still exist, then unlinks from the
         * binder if it has not been collected.
         */
        private void unlinkAndNotify() {
            ClientConnection<?> connection = this.connectionRef.get();
            ActivityObserver callback = this.clientRef.get();
            if (callback != null && connection != null) {
                callback.onStateChanged(connection.getClientId());
            }
            IBinder binder = this.binderRef.get();
            if (binder != null) {
                // Flag 0 matches the flag linkBinder passes to linkToDeath.
                binder.unlinkToDeath(this, 0);
            }
        }

        @Override
        public void binderDied() {
            // Binder death is reported the same way as onDeath.
            this.unlinkAndNotify();
        }

        @Override
        public void onDeath(ClientConnection<?> client) {
            // The client argument is ignored; the connection held when this listener was built is
            // the one reported.
            this.unlinkAndNotify();
        }
    }
}
