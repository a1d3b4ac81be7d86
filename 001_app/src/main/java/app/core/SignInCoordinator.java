/*
 * Drives a multi-stage connect sequence for a set of service clients and an optional sign-in
 * client, advancing an integer state from 0 through 3 under a shared lock. start() hands each
 * client a ResultHandler and, when some ready client has a priority below 2, builds a sign-in
 * client whose account and scope results are posted back through weakly held callbacks. Each stage
 * resets pendingCount to the number of connections and advances only when decrementPending()
 * reports zero with no stored failure. Any state mismatch, counter underflow or unreportable
 * failure ends in finish(), which cancels queued tasks, clears per-client statuses and reports the
 * result to the holder.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.internal.zzp;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.locks.Lock;

/**
 * Coordinates one connect attempt for the clients held by ClientManager; every state-changing path
 * runs while holding the lock passed to the constructor.
 */
public class SignInCoordinator implements RequestHost {

    /**
     * Current stage: 0 waits for the first client callbacks and account info, 1 for per-client
     * service requests, 2 for the scope load result, 3 for the final connect round; checkState()
     * rejects callbacks arriving in any other stage.
     */
    private int state;
    /**
     * Lowest priority among ready clients found by start(), or 2 when none is ready;
     * shouldReport() reads it.
     */
    private int minPriority;

    /**
     * Client-builder priority of the api whose status is held in connectionResult; a lower value
     * is needed to replace it.
     */
    private int resultCode;
    /**
     * Best failure stored so far by storeResult(); if non-null when a stage's counter reaches
     * zero, decrementPending() finishes with it instead of advancing.
     */
    private Status connectionResult;
    /**
     * isResolved is set only by a successful account result and gates startSuccessTask() in
     * maybeFinish(); hasResolution decides whether finishConnect() calls loadServiceInfo.
     */
    private boolean isResolved;
    private boolean hasResolution;

    final PlayServicesUtil apiAvailability;

    /**
     * Set when cancel() must wait for pending requests; it suppresses result delivery in finish()
     * and makes finishConnect() rerun cancel().
     */
    private boolean resumeRequested = false;
    private final ClientManager clientHolder;
    private final SyncRequest clientSettings;
    private final Map<ServiceApi<?>, Integer> apiPriorities;
    private final ServiceApi.ClientBuilder<? extends SignInService, TraceOptions> clientFactory;
    /**
     * Callbacks still expected in the current stage; each start...Task method and start() reset it
     * to the number of connections.
     */
    private int pendingCount;
    /**
     * True only while the sign-in client is part of this attempt; resetPendingKeys() clears it so
     * maybeFinish() skips the sign-in stages.
     */
    private boolean hasPendingKeys;
    private boolean isAuthRequired;
    private zzp accountInfo;
    private SignInService signInClient;
    /**
     * Accumulates bundles from onBundleEvent during stage 3; passed on by finishConnect() only if
     * non-empty.
     */
    private final Bundle pendingBundle = new Bundle();
    /**
     * Client keys of ready apis with non-zero priority; resetPendingKeys() gives each one without
     * a status a failure status.
     */
    private final Set<ServiceApi.ClientKey> pendingApis = new HashSet();
    /**
     * Tasks submitted to WorkerPool; cancelPending() interrupts and drops them all.
     */
    private ArrayList<Future<?>> futures = new ArrayList();
    /**
     * Shared with the holder; LockedTask, ResultHandler and onConnectionFailed all take it before
     * touching coordinator state.
     */
    private final Lock lock;
    final Context context;
    /**
     * Read only by the outer decode(); each output character is the previous one minus an entry
     * minus one, so entries are differences rather than characters.
     */
    private static final byte[] encodedBytes = {119, -25, -29, -62, -67, -20, 0, 83, -83, 12, 1, -3, -5, -14, 16, 0,
            67, -68, 1, -12, -1, 9, 0, -3, -9, 74, -71, -10, -4, 81, -84, -2, 14, -12, 79, -2, 14, -12, -16, 29, -21, 0,
            11, 2, -10, -7, 10, 5, 1, -20, 10, -6, 6, -2, 14, -12, -16, 23, 1, -16, -1, 10, -6, 6, -25, 12, 12, -9, -3,
            -6, 14, -27, 11, 13, -14, -5, 12, 5, -3, -2, 14, -12, -16, 23, 1, -16, -1, 10, -6, 6, -25, 11, 13, -14, -5,
            12, 5, -3, -27, 28, -8, -6, 9, -6, -6, 6, -13, -41, -1, 7, -6, 6, 35, -48, 6, 37, -42, 2, 3, -10, -7, 48,
            -45, 0, -1, 8, 1, -18, 10, -6, 6, -41, -1, 7, -6, 6, 35, -48, 6, 37, -42, 2, 3, -10, -7, 83, -68, -13, 0,
            -1, 8, 1, -18, 10, -6, 6, 70, -74, -11, 82, -74, -6, 77, -84, -2, 14, -12, 79, -2, 14, -12, -16, 8, 20, -12,
            2, 4, 2, -20, 10, -6, 6, -25, 29, -3, -1, -13, -7, 6, -7, -41, -1, 7, -6, 6, 35, -48, 6, 37, -42, 2, 3, -10,
            -7, 83, -83, 12, 1, -3, -5, -14, 16, 0, 67, -85, 4, -1, 78, -78, 11, -14, -12, 88, -68, 1, -12, -1, 9, 0,
            -3, -9, -9, 82, -71, -10, -4, 81, -85, 11, 2, 68, -72, -3, -14, 16, -10, 77, -84, -2, 14, -12, 65, 13, -36,
            -42, 2, 3, -10, -7, 0, 82, -78, 11, -25, 88, -67, -4, 68, -74, -6, 77, -66, -14, 77, -86, 6, 8, -20, 7, 10,
            1, -18, 14, 0, 67, -84, -2, 18, -20, 14, 41, 26, -40, -41, -1, 7, -6, 6, 35, -48, 6, 37, -42, 2, 3, -10, -7,
            83, -88, 13, -4, -1, 75, -79, -2, -9, 86, -69, -6, -11, 15, -13, 0, -1, 8, 1, -18, 69, -13, 0, -1, 8, 1,
            -18, 10, -6, 6, 6, 2, -4, -2, -9, 8};
    /**
     * Used only as an arithmetic input to decode() arguments in checkState() and stateName().
     */
    private static int buildCode = 57;

    /**
     * Receives the account result from the sign-in client; holds the coordinator weakly, so a
     * result arriving after it is collected is dropped.
     */
    static class WeakServiceCallback extends ResolveAccountCallbacks.Stub {
        private final WeakReference<SignInCoordinator> coordinatorRef;

        WeakServiceCallback(SignInCoordinator coordinator) {
            this.coordinatorRef = new WeakReference(coordinator);
        }

        @Override
        public void onResult(ParcelableAdWrapper parcelableResult) {
            SignInCoordinator coordinator = this.coordinatorRef.get();
            if (coordinator != null) {
                // The result is not handled on the binder thread; it is wrapped in a
                // ServiceCallback and posted to the holder.
                coordinator.clientHolder.postAction(new ServiceCallback(this, coordinator, coordinator, parcelableResult));
            }
        }
    }

    /**
     * Receives the scope load status started by ResumeTask; like WeakServiceCallback it holds the
     * coordinator weakly and posts the work to the holder.
     */
    static class WeakStatusCallback extends SignInCallbacks.Stub {
        private final WeakReference<SignInCoordinator> coordinatorRef;

        WeakStatusCallback(SignInCoordinator coordinator) {
            this.coordinatorRef = new WeakReference(coordinator);
        }

        @Override
        public void onStatusChanged(Status status, VersionHolder versionHolder) {
            SignInCoordinator coordinator = this.coordinatorRef.get();
            if (coordinator != null) {
                coordinator.clientHolder.postAction(new ResultCallback2(this, coordinator, coordinator, status));
            }
        }
    }

    /**
     * Per-client callback created in start(), carrying the api and its priority so a failure can
     * be ranked by storeResult().
     */
    static class ResultHandler implements ApiClient.ResultCallback {
        private final WeakReference<SignInCoordinator> coordinatorRef;
        private final ServiceApi<?> api;
        private final int priority;
        /**
         * Read only by this class's decode(), which subtracts each entry from a running value.
         */
        private static final byte[] encodedData = {36, 98, 70, -68, 1, 28, -19, -11, 1, -3, -2, 33, -18, -13, -4, 13, 6, -2,
                35, -39, -5, 10, -5, -5, 7, 71, -77, -8, 2, -1, 84, -66, -3, 69, -67, 2, -11, 0, 7, 1, 68, -79, 1, 78,
                -84, 12, 3, 69, -39, -40, 0, 8, -5, 7, 36, -47, 7, 38, -41, 3, 4, -9, -6, 84, -72, 7, -13, 10, -8, 7,
                -13, 82, -84, 12, -10, 13, 4, -3, 1, 28, -19, -11, 1, -3, -2, 51, -34, 0, -12, -6, 7, -6, 30, -11, -11,
                3, 5, 3, -19, 11, -6, 1, 78, -77, -8, 2, -1, 84, -66, -3, 69, -67, 2, -11, 0, 7, 1, 68, -79, 1, 78, -84,
                12, 3, 69, -39, -40, 0, 8, -5, 7, 36, -47, 7, 38, -41, 3, 4, -9, -6, 84, -72, 7, -13, 10, -8, 7, -13,
                82, -84, 12, -10, 13, 4, -3};
        private static int key = 194;

        public ResultHandler(SignInCoordinator coordinator, ServiceApi<?> serviceApi, int priority) {
            this.coordinatorRef = new WeakReference(coordinator);
            this.api = serviceApi;
            this.priority = priority;
        }

        /**
         * Counts one client toward stage 1; when the last one arrives with no stored failure, the
         * scope stage starts.
         */
        @Override
        public void onSuccess(Status status) {
            SignInCoordinator coordinator = this.coordinatorRef.get();
            if (coordinator != null) {
                boolean z;
                // Must run on the holder's looper; Preconditions.checkState throws otherwise,
                // before the lock is taken.
                if (Looper.myLooper() == coordinator.clientHolder.getLooper()) {
                    z = true;
                } else {
                    z = false;
                }
                byte b = encodedData[4];
                int i = encodedData[37];
                Preconditions.checkState(z, decode(b, i, i).intern());
                coordinator.lock.lock();
                try {
                    // A callback arriving outside stage 1 makes checkState() finish the attempt,
                    // so nothing else happens.
                    if (coordinator.checkState(1)) {
                        if (!status.isSuccess()) {
                            coordinator.storeResult(status, this.api, this.priority);
                        }
                        if (coordinator.decrementPending()) {
                            coordinator.startSignInTask();
                        }
                    }
                } finally {
                    coordinator.lock.unlock();
                }
            }
        }

        /**
         * Counts one client toward stage 0; the stage ends only when the counter reaches zero and
         * maybeFinish() also sees a resolved account or no sign-in.
         */
        @Override
        public void onFailure(Status status) {
            SignInCoordinator coordinator = this.coordinatorRef.get();
            if (coordinator != null) {
                boolean z;
                if (Looper.myLooper() == coordinator.clientHolder.getLooper()) {
                    z = true;
                } else {
                    z = false;
                }
                byte b = encodedData[37];
                int i = encodedData[4];
                Preconditions.checkState(z, decode(b, b, i).intern());
                coordinator.lock.lock();
                try {
                    // Only failing statuses are stored; successes just consume one pending slot.
                    if (coordinator.checkState(0)) {
                        if (!status.isSuccess()) {
                            coordinator.storeResult(status, this.api, this.priority);
                        }
                        if (coordinator.decrementPending()) {
                            coordinator.maybeFinish();
                        }
                    }
                } finally {
                    coordinator.lock.unlock();
                }
            }
        }

        // Rebuilds an encoded string from the byte table.
        private static String decode(int lengthSeed, int valueSeed, int indexSeed) {
            // Output length comes from the first argument: a lengthSeed of 5 gives 5*3+75 = 90
            // bytes; the start value and table index come from the other two.
            int length = lengthSeed * 3 + 75;
            int value = 111 - valueSeed * 2;
            int pos = 0;
            int index = 78 - indexSeed * 74;
            byte[] data = encodedData;
            byte[] out = new byte[length];
            if (data == null) {
                value = index + -length;
                index++;
            }
            // Each byte after the first is the previous value minus the next table entry; the loop
            // ends once length bytes are written.
            while (true) {
                out[pos] = (byte) value;
                if (++pos == length) {
                    return new String(out, 0);
                }
                value += -data[index];
                index++;
            }
        }
    }

    /**
     * Connection callbacks for the sign-in client; one instance serves as both the connected and
     * the failure listener.
     */
    class ConnectionCallbacksImpl implements ApiClient.ConnectedCallbacks, ApiClient.ConnectionListener {
        private ConnectionCallbacksImpl() {
        }

        @Override
        public void onConnected(Bundle bundle) {
            // Once connected, the sign-in client is asked for account info; the reply comes back
            // through WeakServiceCallback.
            SignInCoordinator.this.signInClient.requestAccountInfo(new WeakServiceCallback(SignInCoordinator.this));
        }

        @Override
        public void onConnectionSuspended(int i) {
        }

        /**
         * No checkState() here: if shouldReport() allows it the attempt drops the sign-in keys and
         * goes straight to stage 3, otherwise it ends with this status.
         */
        @Override
        public void onConnectionFailed(Status status) {
            SignInCoordinator.this.lock.lock();
            try {
                if (SignInCoordinator.this.shouldReport(status)) {
                    SignInCoordinator.this.resetPendingKeys();
                    SignInCoordinator.this.startFailureTask();
                } else {
                    SignInCoordinator.this.finish(status);
                }
            } finally {
                SignInCoordinator.this.lock.unlock();
            }
        }
    }

    /**
     * Base for background tasks: runs the body under the coordinator lock and routes runtime
     * failures to the holder.
     */
    abstract class LockedTask implements Runnable {
        private LockedTask() {
        }

        @Override
        public void run() {
            SignInCoordinator.this.lock.lock();
            try {
                // cancelPending() cancels with interruption, so a task cancelled before taking the
                // lock does nothing.
                if (Thread.interrupted()) {
                    return;
                }
                runLocked();
            } catch (RuntimeException e) {
                // The exception is handed to the holder rather than propagated to the executor
                // thread.
                SignInCoordinator.this.clientHolder.postFailure(e);
            } finally {
                SignInCoordinator.this.lock.unlock();
            }
        }

        protected abstract void runLocked();
    }

    /**
     * Stage 2 work: asks the sign-in client to load scopes for the resolved account using the
     * holder's current scope set.
     */
    class ResumeTask extends LockedTask {
        private ResumeTask() {
            super();
        }

        @Override
        protected void runLocked() {
            SignInCoordinator.this.signInClient.loadScopes(SignInCoordinator.this.accountInfo, SignInCoordinator.this.clientHolder.listeners, new WeakStatusCallback(SignInCoordinator.this));
        }
    }

    /**
     * Stage 3 work for each client without a status: requests service with the account and scopes.
     */
    class ConnectTask extends LockedTask {
        private final ArrayList<ServiceApi.ClientCallbacks> ops;

        public ConnectTask(ArrayList<ServiceApi.ClientCallbacks> arrayList) {
            super();
            this.ops = arrayList;
        }

        @Override
        protected void runLocked() {
            Set<VersionedName> scopes = SignInCoordinator.this.clientHolder.listeners;
            // An empty holder scope set, as left by resetPendingKeys(), is replaced by scopes
            // built from the request settings.
            if (scopes.isEmpty()) {
                scopes = SignInCoordinator.this.getScopes();
            }
            Iterator it = this.ops.iterator();
            while (it.hasNext()) {
                ((ServiceApi.ClientCallbacks) it.next()).requestServiceWithScopes(SignInCoordinator.this.accountInfo, scopes);
            }
        }
    }

    /**
     * Stage 1 work for each client without a status: requests service with the account info only.
     */
    class DisconnectTask extends LockedTask {
        private final ArrayList<ServiceApi.ClientCallbacks> ops;

        public DisconnectTask(ArrayList<ServiceApi.ClientCallbacks> arrayList) {
            super();
            this.ops = arrayList;
        }

        @Override
        protected void runLocked() {
            Iterator it = this.ops.iterator();
            while (it.hasNext()) {
                ((ServiceApi.ClientCallbacks) it.next()).requestService(SignInCoordinator.this.accountInfo);
            }
        }
    }

    /**
     * First background task of an attempt: checks platform availability, then gives each client
     * its ResultHandler.
     */
    class ResultTask extends LockedTask {
        private final Map<ServiceApi.ClientCallbacks, ApiClient.ResultCallback> resultMap;
        final SignInCoordinator coordinator = SignInCoordinator.this;

        public ResultTask(Map<ServiceApi.ClientCallbacks, ApiClient.ResultCallback> map) {
            super();
            this.resultMap = map;
        }

        @Override
        protected void runLocked() {
            int playServicesStatus = SignInCoordinator.this.apiAvailability.getPlayServicesStatus(SignInCoordinator.this.context);
            // A non-zero availability code aborts the attempt: a RemoveCallback carrying it is
            // posted and no client is called.
            if (playServicesStatus != 0) {
                SignInCoordinator.this.clientHolder.postAction(new RemoveCallback(
                        this, SignInCoordinator.this, new Status(playServicesStatus, null)));
                return;
            }
            // Only when start() created a sign-in client is checkVersion called on it.
            if (SignInCoordinator.this.hasPendingKeys) {
                SignInCoordinator.this.signInClient.checkVersion();
            }
            // Handing out the handlers is what starts the stage 0 callbacks counted in
            // pendingCount.
            Iterator it = this.resultMap.keySet().iterator();
            while (it.hasNext()) {
                ServiceApi.ClientCallbacks clientCallbacks = (ServiceApi.ClientCallbacks) it.next();
                clientCallbacks.handleCallback(this.resultMap.get(clientCallbacks));
            }
        }
    }

    /**
     * Starts in stage 0; no client is touched until start() is called.
     */
    public SignInCoordinator(ClientManager holder, SyncRequest request, Map<ServiceApi<?>, Integer> map, PlayServicesUtil apiAvailability, ServiceApi.ClientBuilder<? extends SignInService, TraceOptions> clientFactory, Lock lock, Context context) {
        this.state = 0;
        this.clientHolder = holder;
        this.clientSettings = request;
        this.apiPriorities = map;
        this.apiAvailability = apiAvailability;
        this.clientFactory = clientFactory;
        this.lock = lock;
        this.context = context;
    }

    /**
     * Ends the attempt: cancels tasks, stops the sign-in client and reports the status to the
     * holder.
     */
    final void finish(Status status) {
        cancelPending();
        // The sign-in session is revoked only when the status has no resolution.
        stopClient(!status.hasResolution());
        this.clientHolder.statusMap.clear();
        this.clientHolder.setConnectionResult(status);
        // A status the user cannot recover from also tears the holder down.
        if (!this.apiAvailability.isUserRecoverable(this.context, status.getStatusCode())) {
            this.clientHolder.tearDown();
        }
        // The result is delivered only if no cancel is waiting and the holder is not connecting.
        if (!this.resumeRequested && !this.clientHolder.isConnecting()) {
            this.clientHolder.subManager.deliverConnectionResult(status);
        }
        this.resumeRequested = false;
        this.clientHolder.subManager.markDisconnected();
    }

    /**
     * Returns a tag string rebuilt by decode() from fixed table entries.
     */
    @Override
    public String getTag() {
        return decode(encodedBytes[287], 324, encodedBytes[118]);
    }

    /**
     * Calls are only queued on the holder; this coordinator never runs them.
     */
    @Override
    public <A extends ServiceApi.ClientCallbacks, R extends ValueSupplier, T extends PendingOp.ApiCall<R, A>> T execute2(T t) {
        this.clientHolder.pendingRequests.add(t);
        return t;
    }

    /**
     * Disconnects and removes every queued connection except those with id 1, then disconnects all
     * clients.
     */
    @Override
    public void cancel() {
        Iterator it = this.clientHolder.pendingRequests.iterator();
        while (it.hasNext()) {
            ClientManager.ClientConnection clientConnection = (ClientManager.ClientConnection) it.next();
            // Entries with id 1 stay queued; if any remain and no failure is stored, the cancel is
            // deferred.
            if (clientConnection.getId() != 1) {
                clientConnection.disconnect();
                it.remove();
            }
        }
        this.clientHolder.disconnectAll();
        // Full reset happens now when a failure is already stored or nothing is queued; finish()'s
        // result delivery is skipped here.
        if (this.connectionResult != null || this.clientHolder.pendingRequests.isEmpty()) {
            cancelPending();
            stopClient(true);
            this.clientHolder.statusMap.clear();
            this.clientHolder.setConnectionResult(null);
            this.clientHolder.subManager.markDisconnected();
            return;
        }
        // Otherwise finishConnect() notices the flag and calls cancel() again once the connect
        // round is done.
        this.resumeRequested = true;
    }

    /**
     * Cancelling with true interrupts running tasks, which LockedTask checks before doing work.
     */
    private void cancelPending() {
        Iterator it = this.futures.iterator();
        while (it.hasNext()) {
            ((Future) it.next()).cancel(true);
        }
        this.futures.clear();
    }

    /**
     * Resets all per-attempt fields, decides whether a sign-in client is needed, and queues
     * ResultTask.
     */
    @Override
    public void start() {
        this.clientHolder.subManager.markConnected();
        this.clientHolder.statusMap.clear();
        this.resumeRequested = false;
        this.hasPendingKeys = false;
        this.connectionResult = null;
        this.state = 0;
        // 2 is the starting value, so an attempt with no ready client keeps minPriority at 2 and
        // shouldReport() always returns true.
        this.minPriority = 2;
        this.isResolved = false;
        this.hasResolution = false;
        int hasPriorityOne = 0;
        Map hashMap = new HashMap();
        for (ServiceApi<?> serviceApi : this.apiPriorities.keySet()) {
            // Every api in apiPriorities must have a connection under its client key; the result
            // is used without a null check.
            ServiceApi.ClientCallbacks clientCallbacks = this.clientHolder.connections.get(serviceApi.getClientKey());
            int intValue = this.apiPriorities.get(serviceApi).intValue();
            // Records whether any api's builder priority is 1; if so the sign-in client is not
            // used at all.
            hasPriorityOne |= serviceApi.getClientBuilder().getPriority() == 1 ? 1 : 0;
            // Only ready clients affect minPriority and pendingApis; priority 0 ones lower
            // minPriority but are not added to pendingApis.
            if (clientCallbacks.isReady()) {
                this.hasPendingKeys = true;
                if (intValue < this.minPriority) {
                    this.minPriority = intValue;
                }
                if (intValue != 0) {
                    this.pendingApis.add(serviceApi.getClientKey());
                }
            }
            hashMap.put(clientCallbacks, new ResultHandler(this, serviceApi, intValue));
        }
        if (hasPriorityOne != 0) {
            this.hasPendingKeys = false;
        }
        // The sign-in client is built on the holder's looper with the holder's identity hash set
        // as the request priority.
        if (this.hasPendingKeys) {
            this.clientSettings.setPriority(Integer.valueOf(this.clientHolder.identityHash()));
            ConnectionCallbacksImpl connectionCallbacksImpl = new ConnectionCallbacksImpl();
            this.signInClient = this.clientFactory.createClient(this.context, this.clientHolder.getLooper(), this.clientSettings, this.clientSettings.getOptions(), connectionCallbacksImpl, connectionCallbacksImpl);
        }
        // Stage 0 expects one callback per connection, not per api in apiPriorities.
        this.pendingCount = this.clientHolder.connections.size();
        this.futures.add(WorkerPool.getExecutor().submit(new ResultTask(hashMap)));
    }

    /**
     * Only clears the deferred-cancel flag.
     */
    @Override
    public void release() {
        this.resumeRequested = false;
    }

    /**
     * Any event value ends the attempt with a fixed status code.
     */
    @Override
    public void onIntEvent(int connectionStatus) {
        finish(new Status(8, null));
    }

    /**
     * Stage 3 completion path for a client; its bundle entries are merged before counting it.
     */
    @Override
    public void onBundleEvent(Bundle bundle) {
        if (checkState(3)) {
            if (bundle != null) {
                this.pendingBundle.putAll(bundle);
            }
            if (decrementPending()) {
                finishConnect();
            }
        }
    }

    /**
     * Stage 3 completion path carrying a status, ranked like ResultHandler failures.
     */
    @Override
    public void dispatch(Status result, ServiceApi<?> api, int impressionType) {
        if (checkState(3)) {
            storeResult(result, api, impressionType);
            if (decrementPending()) {
                finishConnect();
            }
        }
    }

    /**
     * Every status is recorded per client key; priority 2 statuses are never candidates for
     * connectionResult.
     */
    private void storeResult(Status result, ServiceApi<?> serviceApi, int priority) {
        if (priority != 2) {
            int apiPriority = serviceApi.getClientBuilder().getPriority();
            if (shouldStore(apiPriority, priority, result)) {
                this.connectionResult = result;
                this.resultCode = apiPriority;
            }
        }
        this.clientHolder.statusMap.put(serviceApi.getClientKey(), result);
    }

    /**
     * Example: stored resultCode 3, new status from an api with builder priority 1 and handler
     * priority 0 is stored; with handler priority 1 it is stored only if isResultOk().
     */
    private boolean shouldStore(int priority, int state, Status result) {
        return (state != 1 || isResultOk(result)) && (this.connectionResult == null || priority < this.resultCode);
    }

    /**
     * A status counts as usable if it has a resolution or availability can supply an error intent
     * for its code.
     */
    private boolean isResultOk(Status result) {
        if (result.hasResolution()) {
            return true;
        }
        return this.apiAvailability.getErrorIntent(result.getStatusCode()) != null;
    }

    /**
     * Returns true only when the counter reaches exactly zero and no failure is stored; otherwise
     * returns false, finishing the attempt on zero-with-failure or underflow.
     */
    private boolean decrementPending() {
        this.pendingCount--;
        if (this.pendingCount > 0) {
            return false;
        }
        // Going below zero means more callbacks arrived than expected; it is logged and the
        // attempt ends.
        if (this.pendingCount < 0) {
            byte b = encodedBytes[32];
            String decode = decode(b, 103, encodedBytes[287]);
            String decode2 = decode(b, 186, 132);
            Log.i(decode, this.clientHolder.toDebugString());
            Log.wtf(decode, decode2, new Exception());
            finish(new Status(8, null));
            return false;
        } else if (this.connectionResult == null) {
            return true;
        } else {
            finish(this.connectionResult);
            return false;
        }
    }

    /**
     * Completes a successful attempt: starts the holder, stops the sign-in client, disconnects
     * failed clients and delivers the bundle.
     */
    private void finishConnect() {
        this.clientHolder.startClientLocked();
        WorkerPool.getExecutor().execute(new DeliverRunnable2(this));
        if (this.signInClient != null) {
            // loadServiceInfo is called before stopClient(false) disconnects the client and clears
            // accountInfo.
            if (this.hasResolution) {
                this.signInClient.loadServiceInfo(this.accountInfo, this.isAuthRequired);
            }
            stopClient(false);
        }
        // Clients with a recorded status are disconnected; only clients without one stay
        // connected.
        for (ServiceApi.ClientKey connectionSlot : this.clientHolder.statusMap.keySet()) {
            this.clientHolder.connections.get(connectionSlot).disconnect();
        }
        // A deferred cancel runs now instead of delivering the bundle.
        if (this.resumeRequested) {
            this.resumeRequested = false;
            cancel();
            return;
        }
        Bundle bundle = null;
        if (!this.pendingBundle.isEmpty()) {
            bundle = this.pendingBundle;
        }
        this.clientHolder.subManager.deliverBundle(bundle);
    }

    /**
     * Enters stage 3; clients that already have a status count immediately, the rest get a
     * ConnectTask.
     */
    private void startFailureTask() {
        ArrayList arrayList = new ArrayList();
        this.state = 3;
        this.pendingCount = this.clientHolder.connections.size();
        for (ServiceApi.ClientKey connectionSlot : this.clientHolder.connections.keySet()) {
            // Counting inline can reach zero inside the loop, so finishConnect() may run before
            // ConnectTask is submitted.
            if (this.clientHolder.statusMap.containsKey(connectionSlot)) {
                if (decrementPending()) {
                    finishConnect();
                }
            } else {
                arrayList.add(this.clientHolder.connections.get(connectionSlot));
            }
        }
        if (!arrayList.isEmpty()) {
            this.futures.add(WorkerPool.getExecutor().submit(new ConnectTask(arrayList)));
        }
    }

    /**
     * Enters stage 1 the same way; reaching zero here moves on to stage 2 instead of finishing.
     */
    private void startSuccessTask() {
        ArrayList arrayList = new ArrayList();
        this.state = 1;
        this.pendingCount = this.clientHolder.connections.size();
        for (ServiceApi.ClientKey connectionSlot : this.clientHolder.connections.keySet()) {
            if (this.clientHolder.statusMap.containsKey(connectionSlot)) {
                if (decrementPending()) {
                    startSignInTask();
                }
            } else {
                arrayList.add(this.clientHolder.connections.get(connectionSlot));
            }
        }
        if (!arrayList.isEmpty()) {
            this.futures.add(WorkerPool.getExecutor().submit(new DisconnectTask(arrayList)));
        }
    }

    /**
     * Captures the scope set in the holder before ResumeTask reads it on a worker thread.
     */
    private void startSignInTask() {
        this.state = 2;
        this.clientHolder.listeners = getScopes();
        this.futures.add(WorkerPool.getExecutor().submit(new ResumeTask()));
    }

    /**
     * Scopes come from the request items plus the extra items of each api that has no recorded
     * status.
     */
    private Set<VersionedName> getScopes() {
        Set<VersionedName> hashSet = new HashSet(this.clientSettings.getItems());
        Map extras = this.clientSettings.getExtras();
        for (ServiceApi serviceApi : (Set<ServiceApi>) extras.keySet()) {
            if (!this.clientHolder.statusMap.containsKey(serviceApi.getClientKey())) {
                hashSet.addAll(((SyncRequest.Filter) extras.get(serviceApi)).items);
            }
        }
        return hashSet;
    }

    /**
     * Guards every callback: on a mismatch it logs the expected and current stage names, ends the
     * attempt and returns false.
     */
    private boolean checkState(int next) {
        if (this.state != next) {
            byte b = encodedBytes[287];
            byte b2 = encodedBytes[32];
            String decode = decode(b2, 103, b);
            int i = b2 | 113;
            String decode2 = decode(b2, i, i >>> 2);
            String stateName = stateName(this.state);
            String decode3 = decode(buildCode - 4, encodedBytes[6], -encodedBytes[1]);
            String stateName2 = stateName(next);
            StringBuilder stringBuilder = new StringBuilder(((decode2.length() + stateName.length()) + decode3.length()) + stateName2.length());
            stringBuilder.append(decode2).append(stateName).append(decode3);
            stringBuilder.append(stateName2);
            Log.i(decode, this.clientHolder.toDebugString());
            Log.wtf(decode, stringBuilder.toString(), new Exception());
            finish(new Status(8, null));
            return false;
        }
        return true;
    }

    /**
     * Drops the sign-in client from this attempt: clears scopes and marks pending sign-in apis as
     * failed unless they already have a status.
     */
    private void resetPendingKeys() {
        this.hasPendingKeys = false;
        this.clientHolder.listeners = Collections.emptySet();
        for (ServiceApi.ClientKey connectionSlot : this.pendingApis) {
            if (!this.clientHolder.statusMap.containsKey(connectionSlot)) {
                this.clientHolder.statusMap.put(connectionSlot, new Status(17, null));
            }
        }
    }

    /**
     * Stage 0 ends only when all clients have reported; with sign-in it also needs a resolved
     * account, and the account result calls this again.
     */
    private void maybeFinish() {
        if (this.pendingCount == 0) {
            if (this.hasPendingKeys) {
                if (this.isResolved) {
                    startSuccessTask();
                }
            } else {
                startFailureTask();
            }
        }
    }

    /**
     * Stage 2 result: success or a reportable failure both move to stage 3, the latter without
     * sign-in keys.
     */
    void handleResult(Status status) {
        if (checkState(2)) {
            if (status.isSuccess()) {
                startFailureTask();
            } else if (shouldReport(status)) {
                resetPendingKeys();
                startFailureTask();
            } else {
                finish(status);
            }
        }
    }

    /**
     * Stage 0 account result: stores the account and flags on success, then lets maybeFinish()
     * decide whether all clients have reported.
     */
    void handleAccountResult(ParcelableAdWrapper result) {
        if (checkState(0)) {
            Status adSize = result.getAdSize();
            if (adSize.isSuccess()) {
                this.accountInfo = result.getCallback();
                this.isResolved = true;
                this.hasResolution = result.isManualImpressions();
                this.isAuthRequired = result.isOverlay();
                maybeFinish();
            } else if (shouldReport(adSize)) {
                resetPendingKeys();
                maybeFinish();
            } else {
                finish(adSize);
            }
        }
    }

    /**
     * Disconnects the sign-in client if one exists, revoking first only when asked and the client
     * is available; accountInfo is cleared either way.
     */
    private void stopClient(boolean revoke) {
        if (this.signInClient != null) {
            if (this.signInClient.isAvailable() && revoke) {
                this.signInClient.revokeSession();
            }
            this.signInClient.disconnect();
            this.accountInfo = null;
        }
    }

    /**
     * Values 0 to 3 and any other value each map to a fixed decoded label used in the checkState()
     * message.
     */
    private String stateName(int stateValue) {
        switch (stateValue) {
            case 0:
                byte b = encodedBytes[43];
                return decode(b, encodedBytes[312], encodedBytes[57] - 1);
            case 1:
                byte b2 = encodedBytes[43];
                return decode(b2, 164, encodedBytes[14]);
            case 2:
                byte b3 = encodedBytes[43];
                return decode(b3, b3 | 29, encodedBytes[9]);
            case 3:
                byte b4 = encodedBytes[43];
                return decode(b4, buildCode & 247, encodedBytes[173]);
            default:
                byte b5 = encodedBytes[6];
                return decode(b5, b5 | 333, encodedBytes[6]);
        }
    }

    // Rebuilds an encoded string from the byte table.
    private static String decode(int base, int offset, int length) {
        // Output has length+7 characters, for length 5 that is 12, and reading starts at table
        // index offset+4; each next character is the previous value minus the entry minus one.
        int index = offset + 4;
        byte[] data = encodedBytes;
        int pos = 0;
        int size = length + 7;
        int value = 85 - base;
        byte[] out = new byte[size];
        int last = size - 1;
        if (data == null) {
            value = index + -value - 1;
            index++;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0).intern();
            }
            byte b = data[index];
            pos++;
            value = value + -b - 1;
            index++;
        }
    }

    /**
     * Example: minPriority 2 reports any status; minPriority 1 reports only statuses without a
     * resolution; minPriority 0 never reports, so failures finish the attempt.
     */
    private boolean shouldReport(Status status) {
        return this.minPriority == 2 || (this.minPriority == 1 && !status.hasResolution());
    }
}
