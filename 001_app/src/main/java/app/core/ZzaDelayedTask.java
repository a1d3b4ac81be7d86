package app.core;

import com.google.android.gms.ads.internal.zza;

import java.lang.ref.WeakReference;

/**
 * The scheduler's delayed task: marks it no longer scheduled, then asks the ad manager, if it is
 * still alive, to load the scheduled request (Play services' zzq timeout task).
 */
final class ZzaDelayedTask implements Runnable {
    private final DelayedCallbackScheduler scheduler;
    private final WeakReference<zza> managerRef;

    ZzaDelayedTask(DelayedCallbackScheduler scheduler, WeakReference<zza> managerRef) {
        this.scheduler = scheduler;
        this.managerRef = managerRef;
    }

    @Override
    public void run() {
        scheduler.scheduled = false;
        zza manager = managerRef.get();
        if (manager != null) {
            manager.zzd(scheduler.callback);
        }
    }
}
