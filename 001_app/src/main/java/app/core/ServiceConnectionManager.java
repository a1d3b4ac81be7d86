package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;

import com.google.android.gms.internal.zzfw;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Binds to a service and waits up to 60 s for it. On connect, it answers stored pending targets,
 * then unbinds.
 */
@ReportScope
public class ServiceConnectionManager extends BackgroundTask implements
    ServiceConnection {
    Context context;
    ListenerHandle listener;
    zzfw serviceHandle;
    private static final byte[] bytes={125,122,-110,-21,4,-14,14,-1,14,-29,11,-2,
5,-12,4,6,-21,18,-12,5,-2,16,-12,-6,-5,-7,8,4,-14,14,-1,14,-28,-4,18,-20,29,-13,
-11,-3,6,-14,18,0,-4,-14,25,-20,-4,9,0,4,-14,14,-1,14,-28,-4,18,-20,29,-13,-11,-3,
6,-14,18,0,-4,-14,4,-14,14,-1,14,-16,4,-4,-16,4,-8,17,-15,25,-28,-4,18,-20,4,-14,
14,-1,14,-16,4,-4,-16,4,-8,17,-15,25,-23,10,-16,7,17,-20,-4,9,0,11,-3,-64,50,12,
-11,13,-4,-7,-6,-55,71,-18,8,-11,4,4,-8,-14,13,-4,-2,-2,4,-15,25,-29,11,-12,0,-23,
7,10,-30,17,10,-13,-21,20,3,-9,9,5,-2,-22,12,2,-13,7,-76,72,4,5,-16,12,-1,2,-6,3,
-16,-2,20,3,-9,9,5,-2,-85,86,-23,7,10,-12,4,-8,-72,69,8,2,-83,79,-12,8,-11,4,4,
-8,-72,83,-3,-18,12,4,-19,1,16,-12,5,-2,-79,83,-6,-80,65,2,-70,79,1,-4,-13,1,13,
-1,-15,-2,-55,36,-66,51,14,-1,-81,65,6,2,-1,-4,4,-8,-72,82,-15,12,3,-14,-7,1,-70,
67,4,9,-17,11,-2,-1,-10,-3,16,-16,-2,-55,4,-14,14,-1,14,-16,4,-4,-16,4,-8,17,-15,
25,-28,-4,18,-20,29,-20,-4,9,0,11,-3,-64,50,12,-11,13,-4,-7,-6,-55,71,-18,8,-11,4,
4,-8,-58,51,6,2,-1,-4,4,-8,-58,26,36,-46,46,-1,-47,38,2,-1,-4,4,-8,-21,17,12,3,
-14,-7,1,-56,19,6,4,-11};
private static int dkey=149;
// Rebuilds a string from the delta-encoded table
private static String decode(int offset, int size, int term) {
		// Same delta scheme: starts at index 285 - offset, emits size + 13 bytes, and adds each
		// entry plus 1. The result is interned.
		int i=285-offset;
		int j=0;
		int length=size+13;
		byte[] data=bytes;
		int v=term+73;
		final byte[] bts=new byte[length];
		int last=length-1;
		if(data==null){
			int start=i;
			i++;
			v=start+last+1;
		}
		while(true){
			bts[j]=(byte)v;
			if(j==last){
				return new String(bts,0).intern();
			}
			j++;
			byte delta=data[i];
			i++;
			v=v+delta+1;
		}
}
    private final Object lock = new Object();
    private boolean bound = false;
    private List<PendingTarget> pendingTargets = null;
    private ConnectionHelper connectionHelper;
    private ServiceRegistry registry;
    public ServiceConnectionManager(Context context, zzfw serviceHandle,
            ListenerHandle listener ) {
        this(context, serviceHandle, listener,
                new ConnectionHelper(context), ServiceRegistry.getInstance(context
                        .getApplicationContext()));
    }
    ServiceConnectionManager(Context context, zzfw serviceHandle,
            ListenerHandle listener , ConnectionHelper connectionHelper,
            ServiceRegistry serviceRegistry) {
        this.context = context;
        this.serviceHandle = serviceHandle;
        this.listener = listener;
        this.connectionHelper = connectionHelper;
        this.registry = serviceRegistry;

        // Look up any pending results.
        pendingTargets = registry.queryRecent(10L);
    }

    /**
     * timeout is the start time from elapsedRealtime, not a duration. Example: a start 45,000 ms
     * ago allows at most a 15,000 ms wait. The caller must hold lock, or wait throws
     * IllegalMonitorStateException.
     */
    private boolean waitForConnection(long timeout) {
        long timeRemaining =
                60000L/* CONNECTION_TIMEOUT_MILLIS */- (SystemClock.elapsedRealtime() - timeout);
        if (timeRemaining <= 0) {
            return false;
        }
        try {
            lock.wait(timeRemaining);
        } catch (InterruptedException e) {
            Log2.warn(decode(dkey-5,bytes[332],bytes[315]));
        }
        return true;
    }

    /**
     * Loops because wait can return early or spuriously. Only bound or an expired deadline ends
     * it.
     */
    private void awaitBinding(long timeout) {
        do {
            if (!waitForConnection(timeout)) {
                Log2.verbose(decode(113,43,bytes[10]));
                return;
            }
        } while (!bound);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        synchronized (lock) {
            // Pending results are handled while lock is held, so execute cannot unbind before they
            // are queued.
            connectionHelper.attach(service);
            notifyPending();
            bound = true;
            lock.notify();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log2.info(decode(-bytes[303],-bytes[102],bytes[43]));

        // bound is left as it is.
        connectionHelper.detach();
    }

    @Override
    public void onCancel() {
        synchronized (lock) {
            BinderHelper.getInstance().reportUnbind(context, this);
            connectionHelper.detach();
        }
    }

    @Override
    public void execute() {
        synchronized (lock) {
            byte base;
            // wait releases lock, so onServiceConnected and onCancel can enter while this thread
            // waits. This must not run on the main thread, where connection callbacks arrive.
            Intent intent = new Intent(decode(base = bytes[43],base | 0x27,bytes[312]));
            intent.setPackage(decode(174,bytes[15],bytes[312]));
            BinderHelper.getInstance().bindTracked(context, intent,
                    this, 1/* Context.BIND_AUTO_CREATE */);
            awaitBinding(SystemClock.elapsedRealtime());
            // Unbinds and detaches whether or not the connection arrived in time.
            BinderHelper.getInstance().reportUnbind(context, this);
            connectionHelper.detach();
        }
    }

    protected void sendResult(PendingTarget pendingTarget, String licenseResult,
            String requestId) {
        Intent result = new Intent();
        PurchaseHelper.getInstance();
        result.putExtra(decode(156,bytes[43],bytes[49]), 0);
        PurchaseHelper.getInstance();
        result.putExtra(decode(dkey|0x42,bytes[15],bytes[43]),licenseResult);
        PurchaseHelper.getInstance();
        result.putExtra(decode(234,bytes[105],bytes[43]),requestId);
        // Posted to the main thread, so delivery happens after this call returns.
        AppHelper.mainHandler.post(new ResultPoster(this, pendingTarget, result));
    }

    protected void notifyPending() {
        if (pendingTargets.isEmpty()) {
            return;
        }
        // Keyed by componentName. If two targets share one, the later replaces the earlier.
        Map<String, PendingTarget> remainingMap = new HashMap<String, PendingTarget>();
        for (PendingTarget target : pendingTargets) {
            remainingMap.put(target.componentName, target);
        }
        String currPackage = null;
        // Pages through bundles, with currPackage as the continuation token (null for the first
        // page). Stops on a null bundle, a nonzero response code, the last page, or once every
        // target is matched.
        do {
            Bundle raw = connectionHelper
                    .fetchBundle(context.getPackageName(), currPackage);
            if (raw == null) {
                break;
            }
            if (PurchaseHelper.getInstance().getResponseCode(raw) != 0) {
                break;
            }
            ArrayList<String> pkgList = raw.getStringArrayList(decode(197,bytes[10],bytes[43]));
            ArrayList<String> licenseDataList = raw
                    .getStringArrayList(decode(-bytes[102],bytes[10],bytes[43]));
            ArrayList<String> signatureList = raw
                    .getStringArrayList(decode(258,bytes[115],bytes[43]));
            currPackage = raw.getString(decode(281,bytes[10],bytes[43]));
            // The three lists are read at the same index, so they must be parallel and at least as
            // long as pkgList.
            for (int i = 0; i < pkgList.size(); i++) {
                if (remainingMap.containsKey(pkgList.get(i))) {
                    String pkg = pkgList.get(i);
                    String signedString = licenseDataList.get(i);
                    String requestId = signatureList.get(i);
                    PendingTarget pendingTarget = remainingMap.get(pkg);
                    String responseInfo =
                           PurchaseHelper.getInstance().parseResponse(signedString);
                    // A target is answered only when the parsed response equals its expected
                    // value. Otherwise it stays in the map.
                    if (pendingTarget.expected.equals(responseInfo)) {
                        sendResult(pendingTarget, signedString, requestId);
                        remainingMap.remove(pkg);
                    }
                }
            }
        } while (currPackage != null && !remainingMap.isEmpty());
        // Every target not answered, including after an early stop, is deleted from the registry.
        for (String pkg : remainingMap.keySet()) {
            registry.delete(remainingMap.get(pkg));
        }
    }
}
