/*
 * Runs one ad request as a background task and hands one AdResponse to the callback given at
 * construction. execute gets a request service from the subclass and sends the config to it, with
 * this object wrapped as the reply callback. It then blocks on a shared lock until onResult stores
 * a response or sixty seconds pass; a missing service, failed send or timeout yields an AdResponse
 * built with 0. LocalAdRequest looks its service up in process, while ServiceAdRequest connects
 * first and schedules itself once connected. cleanup runs after every execute and on cancel.
 */
package app.core;

import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Looper;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.request.zzg;
import com.google.android.gms.ads.internal.request.zzj;
import com.google.android.gms.internal.zzgt;

@ReportScope
public abstract class AdRequestTask3 extends BackgroundTask implements PageLoader.Callback {
    /**
     * Read only by the outer decodeString; its first entry also feeds the argument arithmetic at
     * the call sites in sendRequest.
     */
    private static final byte[] decodeTable = {1, 9, -47, 80, -44, -6, 9, 8, 68, -78, -1, -5, 84, -70, 1, -15, 17, -5, 72, -65, -3, 68, -82, 13, -14, 3, 1, 1, -5, 14, 69, -70, -12, 3, 2, 77, -65, -3, 68, -82, 13, -12, -4, 16, -14, -1, 84, -83, 14, -13, -4, 13, 6, -2, 69, -68, -17, 16, 69, -84, 5, 79, -65, -13, 78, -37, -51, 21, -2, -11, -4, 11, -6, 1, 64, -44, -6, 9, 8, 68, -78, -1, -5, 84, -70, 1, -15, 17, -5, 72, -65, -3, 68, -82, 13, -14, 3, 1, 1, -5, 14, 69, -70, -12, 3, 2, 77, -65, -3, 68, -82, 13, -12, -4, 16, -14, -1, 84, -83, 14, -13, -4, 13, 6, -2, 55};
    private static int seed = 177;

    
    /**
     * Config sent to the service by execute; not reassigned after construction.
     */
    private final AdConfig requestInfo;

    private final PageLoader.Callback listener;

    /**
     * Monitor shared by deliverResult and onResult: the waiting thread and the thread storing the
     * response must both hold it.
     */
    private final Object lock = new Object();

    /**
     * Written by onResult and read by deliverResult, both under lock; null means no response has
     * arrived yet.
     */
    private AdResponse pendingResult;

    public AdRequestTask3(AdConfig adConfig, PageLoader.Callback callback) {
        requestInfo = adConfig;
        listener = callback;
    }

    /**
     * Decodes a string from the encoded table.
     */
    private static String decodeString(int first, int second, int third) {
        // Builds the string a byte at a time: the length comes from second, the start index from
        // first and the first byte from third, and each next byte is the previous one minus the
        // table entry at the current index, which then advances.
        byte[] table = decodeTable;
        int value = 67 - third * 4;
        int size = 72 - second * 20;
        int index = 0;
        int position = 75 - first * 71;
        byte[] out = new byte[size];
        if (table == null) {
            value = position + -size;
            position++;
        }
        while (true) {
            out[index] = (byte) value;
            if (++index == size) {
                // The String(byte[], int hibyte) constructor makes each char the byte's low eight
                // bits with a zero high byte.
                return new String(out, 0);
            }
            value += -table[position];
            position++;
        }
    }

    
    @Override
    public final void onCancel() {
        // Cancellation only releases resources, so cleanup can run both here and in execute's
        // finally and must tolerate repeated calls.
        cleanup();
    }

    /**
     * A null return means no service is available, which execute answers with AdResponse(0).
     */
    public abstract zzj getService();

    /**
     * Cleans up the ads request.
     */
    public abstract void cleanup();

    /**
     * Waits for the ads response until the timeout runs out.
     *
     * @param startTime The time the request was started.
     * @return True if there was time left and the wait completed.
     */
    protected boolean waitForResult(long startTime) {
        // The budget is sixty seconds from startTime, not per wait: started at 1000 and now 46000,
        // elapsed is 45000 and the wait is capped at 15000 ms.
        long elapsed = ComponentHolder.getYinYangRules().currentTimeMillis() - startTime;
        long milisToWait = 60000L - elapsed;

        // Once the budget is spent, returns false without waiting so deliverResult stops looping.
        if (milisToWait <= 0L) {
            return false;
        }

        try {
            // The caller must already hold lock, as deliverResult does; wait releases it so
            // onResult can enter. True only means the wait ended, by notify, timeout or spurious
            // wakeup, so the caller rechecks pendingResult.
            lock.wait(milisToWait);
            return true;
        } catch (InterruptedException ioe) {
            // An interrupt ends waiting the same way as a timeout.
            return false;
        }
    }

    @Override
    public void execute() {
        try {
            zzj requestService = getService();
            // A null service is reported at once as AdResponse(0) and no wait happens.
            if (requestService == null) {
                AdResponse response = new AdResponse(0);
                listener.onResult(response);
                return;
            }

            // On failure sendRequest has already delivered its own error response, so returning
            // here avoids a second callback.
            if (!sendRequest(requestService, requestInfo)) {
                return;
            }

            // The timeout clock starts after the send, so the sixty seconds cover only waiting for
            // the reply.
            deliverResult(ComponentHolder.getYinYangRules().currentTimeMillis());
        } finally {
            // Runs on every exit path, including both early returns above.
            cleanup();
        }
    }

    protected void deliverResult(long startTime) {
        // Holding lock across the check and the wait means a response stored by onResult between
        // them cannot be missed.
        synchronized (lock) {
            while (true) {
                // The loop absorbs wakeups without a response and keeps waiting until a result
                // appears or the budget runs out.
                if (pendingResult != null) {
                    listener.onResult(pendingResult);
                    return;
                }

                if (!waitForResult(startTime)) {
                    break;
                }
            }

            // A response may have been stored during the last wait before it timed out, so it is
            // checked once more; otherwise the listener gets AdResponse(0).
            if (pendingResult != null) {
                listener.onResult(pendingResult);
            } else {
                AdResponse error = new AdResponse(0);
                listener.onResult(error);
            }
        }
    }

    @Override
    public void onResult(AdResponse response) {
        // Stores the response and wakes one thread waiting in deliverResult; a later call replaces
        // an earlier response not yet delivered.
        synchronized (lock) {
            pendingResult = response;
            lock.notify();
        }
    }

    boolean sendRequest(zzj service, AdConfig config) {
        try {
            // Wraps this task in zzg as the reply callback, so the service's answer comes back
            // through onResult.
            service.難經本義(config, new zzg(this));
            return true;
        } catch (RemoteException remoteException) {
            String tag = decodeString(decodeTable[0] - 1, decodeTable[0], decodeTable[0] - 1).intern();
            AppLog.verbose(tag, remoteException);
            ComponentHolder.getSectionReader().reportException(remoteException, true);
        } catch (NullPointerException npe) {
            String tag = decodeString(decodeTable[0], decodeTable[0] - 1, decodeTable[0] - 1).intern();
            AppLog.verbose(tag, npe);
            ComponentHolder.getSectionReader().reportException(npe, true);
        } catch (SecurityException securityException) {
            String tag = decodeString(decodeTable[0], decodeTable[0] - 1, decodeTable[0] - 1).intern();
            AppLog.verbose(tag, securityException);
            ComponentHolder.getSectionReader().reportException(securityException, true);
        } catch (Throwable th) {
            String tag = decodeString(decodeTable[0], decodeTable[0] - 1, decodeTable[0] - 1).intern();
            AppLog.verbose(tag, th);
            ComponentHolder.getSectionReader().reportException(th, true);
        }

        // Reached only after a caught exception; delivers AdResponse(0) and returns false so
        // execute skips waiting.
        AdResponse response = new AdResponse(0);
        listener.onResult(response);
        return false;
    }

    /**
     * Variant whose service comes from an in-process lookup; it holds no connection, so its
     * cleanup does nothing.
     */
    @ReportScope
    public static final class LocalAdRequest extends AdRequestTask3 {
        private final Context context;

        public LocalAdRequest(Context context, AdConfig adConfig,
                PageLoader.Callback callback) {
            super(adConfig, callback);
            this.context = context;
        }

        
        @Override
        public zzj getService() {
            // Wraps the current textInputOnly flag value in a TaggedValue passed with the context
            // to the in-process lookup.
            TaggedValue embeddedApkContainer = new TaggedValue(FeatureFlags.textInputOnly.get());
            return zzgt.難經本義(context, embeddedApkContainer, ServiceContainer.create());
        }

        @Override
        public void cleanup() {
        }
    }

    /**
     * Variant that connects to a service client and runs only after the connection is established.
     */
    @ReportScope
    public static class ServiceAdRequest extends AdRequestTask3 implements BaseServiceClient.ConnectedCallbacks, BaseServiceClient.ConnectionListener {
        /**
         * Read only by this class's decodeString; several entries also serve as arguments at its
         * call sites.
         */
        private static final byte[] encodedTable = {41, -25, 48, 45, -6, -6, 20, -4, -12, 1, 0, 9, 2, -17, 11, -6, 1, 15, -7, 5, -8, -3, 7, 1, 5, -7, 5, -11, 0, 10, 1, -2, -8, 12, -21, 5, 16, -13, -3, 12, 2, -11, -37, -10, 16, -12, 1, 0, 9, 2, -17, 15, 1, 68, -70, -12, 3, 2, 77, -82, 13, -8, -2, -5, 15, 69, -65, -3, 68, -82, 13, -12, -4, 16, -14, -1, 84, -83, 14, -13, -4, 13, 6, -2, 55, -6, -2, 13, 53, -52, -15, 0, -3, -30, -13, 0, -1, -5, 84, -67, -12, 1, 0, 9, 2, -17, 84, -84, 5, 79, -82, 13, -8, -2, -5, 15, 69, -83, 14, -13, -4, 13, 6, -2, 57, 12, -70, 5, -11, 0, 10, 1, -2, -8, 75, -84, 5, 79, -76, -3, 12, 2, -11, 76, -73, -5, -5, -1, 19, -13, 11, -2, 55, -2, -17, 11, -6, 1};
        private static int limit = 85;

        /**
         * Guards serviceClient in getService and cleanup so a service lookup never overlaps a
         * disconnect.
         */
        private final Object serviceLock = new Object();

        protected ServiceConnector serviceClient;

        /**
         * These hold the same context, config and listener given to the superclass so
         * createFallbackRequest can build a LocalAdRequest from them.
         */
        private Context context;

        private AdConfig requestInfo;

        /**
         * True only while a looper from the table builder is held; cleanup uses it to release that
         * looper once.
         */
        private boolean useCustomLooper;

        private final PageLoader.Callback listener;

        public ServiceAdRequest(Context context, AdConfig adConfig,
                PageLoader.Callback callback) {
            super(adConfig, callback);
            this.context = context;
            this.requestInfo = adConfig;
            this.listener = callback;

            Looper looper;
            // With the flag set, the client runs on a looper acquired from the table builder,
            // which cleanup must release; otherwise it uses the main looper.
            if (FeatureFlags.flagRealVoid.get().booleanValue()) {
                useCustomLooper = true;
                looper = ComponentHolder.getTableBuilder().acquire();
            } else {
                looper = context.getMainLooper();
            }

            serviceClient = new ServiceConnector(context, looper, this, this, adConfig.versionInfo.priority);
            // Connection starts in the constructor; execute runs only after onConnected schedules
            // the task.
            connect();

        }

        /**
         * Decodes a string from the encoded table.
         */
        private static String decodeString(int length, int offset, int start) {
            // Same scheme as the outer decodeString with other arithmetic: the length is the first
            // argument plus six, the start index is 153 minus offset, the first byte is start plus
            // 67, and each next byte subtracts the next table entry; the result is interned.
            byte[] table = encodedTable;
            int value = start + 67;
            int size = length + 6;
            int index = -1;
            int position = 153 - offset;
            byte[] out = new byte[size];
            int last = size - 1;
            if (table == null) {
                value += -position++;
            }
            while (true) {
                index++;
                out[index] = (byte) value;
                if (index == last) {
                    return new String(out, 0).intern();
                }
                byte delta = table[position];
                position++;
                value += -delta;
            }
        }

        protected void connect() {
            serviceClient.connect();
        }

        @Override
        public void onError(int errorCode) {
            // Only logs; nothing is delivered to the listener here.
            String log = decodeString(38, 111, encodedTable[9]);
            AppLog.debug(log);
        }

        @Override
        public void onConnected(Bundle connectionHint) {
            // Queues this task so execute runs once the connection exists.
            schedule();
        }

        @Override
        public zzj getService() {
            // Failures to obtain the service become null, which execute turns into AdResponse(0).
            synchronized (serviceLock) {
                try {
                    return serviceClient.getRequestService();
                } catch (IllegalStateException ise) {
                    return null;
                } catch (DeadObjectException doe) {
                    return null;
                }
            }
        }

        BackgroundTask createFallbackRequest() {
            // Reuses this request's context, config and listener so the fallback reports to the
            // same callback.
            return new LocalAdRequest(context, requestInfo, listener);
        }

        @Override
        public void onAdResponse(Status status) {
            String log = decodeString(encodedTable[84], encodedTable[84] + 5, encodedTable[10]);
            AppLog.debug(log);

            // The fallback runs as its own task; this object's execute is not scheduled here.
            createFallbackRequest().schedule();

            Bundle bundle = new Bundle();
            bundle.putString(decodeString(encodedTable[10], encodedTable[10], -encodedTable[93]), decodeString(33, 149, 36));

            // Sends the one-entry bundle built above as an event tagged with the config's title.
            ComponentHolder.getMeridianTable().send(context, requestInfo.versionInfo.title, decodeString(encodedTable[56], encodedTable[53], 36), bundle, true);
        }

        @Override
        public void cleanup() {
            synchronized (serviceLock) {
                // Disconnects only when a connection exists or is in progress, so repeated cleanup
                // calls do not disconnect twice.
                if (serviceClient.isConnected() || serviceClient.isConnecting()) {
                    serviceClient.disconnect();
                }
                // Flushes Binder commands still pending on this thread after the disconnect.
                Binder.flushPendingCommands();
                // Clearing the flag after release keeps a second cleanup, from onCancel and
                // execute, from releasing twice.
                if (useCustomLooper) {
                    ComponentHolder.getTableBuilder().release();
                    useCustomLooper = false;
                }
            }
        }
    }
}
