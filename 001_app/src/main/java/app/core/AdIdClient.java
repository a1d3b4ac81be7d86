/*
 * Supplies an advertising identifier to its zzal base class. getInstance starts a background
 * connect task whenever collection is enabled and sInfoClient is unset. The task rechecks under
 * the class lock, so only one connection is stored, and it always counts sReadyLatch down. 僅輸入原文
 * later calls fetchInfo, which waits up to two seconds on that latch and then reads sInfoClient
 * under the same lock. If Play services were found unavailable, or collection is disabled, 僅輸入原文
 * passes 一難(ctx) with 24 instead of a fetched identifier.
 */
package app.core;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.internal.zzal;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AdIdClient extends zzal {

    /**
     * Set only by AdInfoFetchTask after connect() returns. It stays null if connecting threw, and
     * fetchInfo treats null as having no identifier.
     */
    private static AdvertisingInfoSource sInfoClient = null;
    /**
     * Counted down in each task's finally block, so waiters in fetchInfo are released after the
     * first run ends, whether it connected or not.
     */
    private static CountDownLatch sReadyLatch = new CountDownLatch(1);
    /**
     * Volatile, so the write on the task thread is seen by 僅輸入原文, which reads this flag without
     * taking the lock.
     */
    private static volatile boolean sGmsUnavailable;
    private boolean collectionEnabled;

    protected AdIdClient(Context ctx, TextCodec encoder, Transport dispatcher, boolean enabled) {
        super(ctx, encoder, dispatcher);
        this.collectionEnabled = enabled;
    }

    public static AdIdClient getInstance(String url, Context ctx, boolean enabled) {
        Base64Coder encoder = new Base64Coder();
        難經本義(url, ctx, encoder);
        if (enabled) {
            synchronized (AdIdClient.class) {
                if (sInfoClient == null) {
                    new Thread(new AdInfoFetchTask(ctx)).start();
                }
            }
        }
        return new AdIdClient(ctx, encoder, new ProtoByteOutput(239), enabled);
    }

    @Override // com.google.android.gms.internal.zzal
    protected void 僅輸入原文(Context ctx) {
        super.僅輸入原文(ctx);
        try {
            if (sGmsUnavailable || !this.collectionEnabled) {
                難經本義(24, 一難(ctx));
                return;
            }
            // This can block for up to two seconds on first use, until the connect task finishes.
            AdInfo adInfo = fetchInfo();
            String adId = adInfo.getAdId();
            // A null id from a timeout, an interrupt or a missing connection records nothing more
            // here.
            if (adId != null) {
                難經本義(28, adInfo.isLimitAdTracking() ? 1L : 0L);
                難經本義(26, 5L);
                難經本義(24, adId);
            }
        } catch (IOException e) {
        } catch (zzal.zza e2) {
        }
    }

    AdInfo fetchInfo() throws IOException {
        try {
            // await returns false if the task has not counted down within 2 seconds. That case
            // yields an empty AdInfo rather than an exception.
            if (!sReadyLatch.await(2L, TimeUnit.SECONDS)) {
                return new AdInfo(null, false);
            }
        } catch (InterruptedException e) {
            return new AdInfo(null, false);
        }
        AdvertisingInfoSource.InstallResult result;
        synchronized (AdIdClient.class) {
            if (sInfoClient == null) {
                return new AdInfo(null, false);
            }
            result = sInfoClient.fetchResult();
        }
        // The result's isFromCache flag becomes the AdInfo's second value, which is reported with
        // 28 as 1 or 0.
        String token = 難經本義(result.getToken());
        return new AdInfo(token, result.isFromCache());
    }

    static final class AdInfoFetchTask implements Runnable {
        private Context appContext;

        public AdInfoFetchTask(Context ctx) {
            // Prefers the application context and falls back to the given context when
            // getApplicationContext returns null.
            this.appContext = ctx.getApplicationContext();
            if (this.appContext == null) {
                this.appContext = ctx;
            }
        }

        @Override // java.lang.Runnable
        public void run() {
            // Holding the class lock during connect() makes the check in getInstance and the read
            // in fetchInfo wait until connecting ends.
            synchronized (AdIdClient.class) {
                try {
                    if (AdIdClient.sInfoClient == null) {
                        AdvertisingInfoSource installer = new AdvertisingInfoSource(this.appContext);
                        installer.connect();
                        AdIdClient.sInfoClient = installer;
                    }
                } catch (GooglePlayServicesNotAvailableException e) {
                    AdIdClient.sGmsUnavailable = true;
                } catch (IOException e2) {
                } catch (GooglePlayServicesRepairableException e3) {
                } finally {
                    // Runs even for exceptions not caught above, so fetchInfo never waits on the
                    // latch because a connect failed.
                    AdIdClient.sReadyLatch.countDown();
                }
            }
        }
    }

    /**
     * A null adId means no identifier was available.
     */
    class AdInfo {
        private String adId;
        private boolean limitAdTracking;

        public AdInfo(String adId, boolean limitAdTracking) {
            this.adId = adId;
            this.limitAdTracking = limitAdTracking;
        }

        public boolean isLimitAdTracking() {
            return this.limitAdTracking;
        }

        public String getAdId() {
            return this.adId;
        }
    }
}
