/*
 * Runs one ad request for one adapter name on a background thread and reports the result to an
 * ErrorCallback. It registers itself on the adapter's zzhx for both callback kinds and posts
 * either a direct load or an initialization to the main handler. It then blocks on lock for up to
 * 20000 ms until a callback sets state. Afterwards it unregisters and reports success or failure
 * to listener. The adapter callbacks and execute meet only through state, errorCode and lock.
 */
package app.core;

import com.google.android.gms.ads.internal.client.AdRequestParcel;
import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.internal.zzey;
import com.google.android.gms.internal.zzhv;
import com.google.android.gms.internal.zzhx;
import com.google.android.gms.internal.zzhy;

@ReportScope
public class AdRequestTask2 extends BackgroundTask implements ResultListener, ErrorCallback, zzhv, zzhy {
    private final ClientConfig.Snapshot config;
    final String adTag;
    private final ClientHolder yangPulseMap;
    private final Object lock;
    final String appId;
    final Context context;
    final String adUnitId;
    private final ErrorCallback listener;
    /**
     * Once it is nonzero, waitUntil returns; a later callback can still overwrite it before
     * execute reads it.
     */
    private int state = 0; // 0 pending, 1 success, 2 failed
    /**
     * Stays 3 when no failure callback arrives, for example after a timeout with state still 0, so
     * that case is reported as onFailure(adTag, 3).
     */
    private int errorCode = 3;

    public AdRequestTask2(Context context, String adTag, String appId, String adUnitId,
                          ClientConfig.Snapshot config, ClientHolder yangPulseMap, ErrorCallback listener) {
        this.context = context;
        this.adTag = adTag;
        this.appId = appId;
        this.adUnitId = adUnitId;
        this.config = config;
        this.yangPulseMap = yangPulseMap;
        lock = new Object();
        this.listener = listener;
    }

    /**
     * Rechecks state after every wakeup, so a notify that leaves state at 0 just waits again. The
     * budget is measured from the fixed startTime, so a wakeup at 5000 ms leaves 15000 ms, not a
     * fresh 20000.
     */
    private void waitUntil(long startTime) {
        while (true) {
            synchronized (lock) {
                if (state != 0) {
                    return;
                }
                if (!awaitTimeout(startTime)) {
                    return;
                }
            }
        }
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void execute() {
        // Returns without calling listener, so the owner sees no success for this name.
        if (yangPulseMap == null ||
                yangPulseMap.getListener() == null ||
                yangPulseMap.getAdManager() == null) {
            return;
        }

        zzhx adapter = yangPulseMap.getListener();
        // Registered before anything is posted, so callbacks raised during init or load reach this
        // task.
        adapter.zza((zzhy) this);
        adapter.zza((zzhv) this);

        AdRequestParcel pulse = config.cursor.request;
        zzey adManager = yangPulseMap.getAdManager();

        try {
            // isInitialized is itself a remote call, which is why it sits inside the try.
            if (adManager.isInitialized()) {
                AppHelper.mainHandler.post(new AdLoadRunnable(this, adManager, pulse));
            } else {
                AppHelper.mainHandler.post(new InitRunnable(
                        this, adManager, pulse, adapter));
            }
        } catch (RemoteException e) {
            int size = encodedBytes[41] - 1;
            byte from = encodedBytes[41];
            AppLog.verbose(decodeString(size, from, from - 1).intern(), e);
            onFailure(adTag, 0);
        }

        // Timing starts after posting, so the 20000 ms budget covers the posted work and its
        // callbacks.
        waitUntil(ComponentHolder.getYinYangRules().currentTimeMillis());

        // Cleared so that adapter callbacks arriving after the result is decided no longer reach
        // this task.
        adapter.zza((zzhy) null);
        adapter.zza((zzhv) null);

        if (state == 1) {
            listener.onSuccess(adTag);
        } else {
            listener.onFailure(adTag, errorCode);
        }



    }

    /**
     * The incoming code is dropped, and failure is recorded as 0.
     */
    @Override
    public void onFailed(int code) {
        onFailure(adTag, 0);
    }

    /**
     * Follows a successful initialization by issuing the load on the same ad manager with the same
     * request and ad unit id.
     */
    @Override
    public void onReady() {
        yangPulseMap.getListener();
        AdRequestParcel pulse = config.cursor.request;
        zzey adManager = yangPulseMap.getAdManager();
        try {
            adManager.zzb(pulse, adUnitId);
        } catch (RemoteException e) {
            int size = encodedBytes[41] - 1;
            AppLog.verbose(decodeString(size, size, encodedBytes[41]).intern(), e);
            onFailure(adTag, 0);
        }
    }

    @Override
    public void onSuccess(String name) {
        synchronized (lock) {
            state = 1;
            lock.notify();
        }
    }

    @Override
    public void onFailure(String name, int code) {
        synchronized (lock) {
            state = 2;
            errorCode = code;
            lock.notify();
        }
    }

    /**
     * Must be called holding lock; wait releases it so callbacks can set state. It returns false
     * once the budget is spent or on interruption. For example, with a startTime of 1000 and a
     * current time of 15000, it waits at most 6000 ms.
     */
    protected boolean awaitTimeout(long startTime) {
        long timeRemaining = 20000L - (ComponentHolder.getYinYangRules().currentTimeMillis() - startTime);
        if (timeRemaining <= 0L) {
            return false;
        }
        try {
            lock.wait(timeRemaining);
            return true;
        } catch (InterruptedException e) {
        }
        return false;
    }



    private static int seed = 145;
    private static final byte[] encodedBytes = new byte[] {
        51,
        -41,
        -54,
        -97,
        -27,
        -8,
        -3,
        76,
        -84,
        5,
        79,
        -67,
        -5,
        3,
        2,
        -8,
        75,
        -73,
        3,
        70,
        -65,
        -3,
        3,
        -15,
        -4,
        15,
        -13,
        82,
        -73,
        -10,
        83,
        -73,
        -5,
        5,
        -11,
        11,
        8,
        -11,
        3,
        -17,
        21,
        1,
        54,
        -27,
        -8,
        -3,
        76,
        -84,
        5,
        79,
        -76,
        -3,
        14,
        -3,
        68,
        -65,
        -3,
        68,
        -70,
        -12,
        3,
        2,
        77,
        -65,
        -3,
        3,
        -15,
        -4,
        15,
        -13,
        68,
    };
    
    /**
     * Builds 40-totalOverview*11 bytes. It starts from 70-size*2, and index begins at 42-from*39.
     * Index advances before each step, and each next byte is the previous one minus data[index].
     */
    private static String decodeString(int size, int from, int totalOverview) {
        byte[] data = encodedBytes;
        byte[] byteName = new byte[40-totalOverview*11];
        int index = 42-from*39;
        int value = 70-size*2;
        if (data == null) {
            value = index + (-byteName.length);
        }
        for (int i = 0; ; i++) {
            byteName[i] = (byte)value;
            int tmp = i + 1;
            if (tmp == byteName.length) {
                return new String(byteName,0);
            }
            index++;
            value = value + (-data[index]);
        }
        
    }

    /** The library adapter's ready callback (zzhv): same as onReady. */
    @Override
    public void zzgN() {
        onReady();
    }

    /** The library adapter's failure callback (zzhv): same as onFailed. */
    @Override
    public void zzN(int code) {
        onFailed(code);
    }

    /** The library adapter's success callback (zzhy): same as onSuccess. */
    @Override
    public void zzax(String entry) {
        onSuccess(entry);
    }

    /** The library adapter's failure callback (zzhy): same as onFailure. */
    @Override
    public void zza(String entry, int errorCode) {
        onFailure(entry, errorCode);
    }
}
