/*
 * Wraps an internal ad object together with one of two listener types, and reports impressions,
 * clicks and view attachment to them. Impressions and clicks go to a bound delegate holder when
 * one is set, or else to the listener. In both cases the internal ad is told afterwards. The
 * fields delegate and clickInProgress are shared state, and every access to them is guarded by
 * lock3. Impressions and clicks must be reported on the main thread. Their check messages and log
 * text are rebuilt at runtime by decodeString.
 */
package app.core;

import android.content.Context;
import android.os.RemoteException;
import android.view.View;

import com.google.android.gms.ads.internal.zzp;
import com.google.android.gms.dynamic.zze;
import com.google.android.gms.internal.zzfb;
import com.google.android.gms.internal.zzfc;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

/**
 * Each public constructor sets only one of contentListener and appInstallListener, so the other
 * stays null.
 */
public class AdClickTracker extends BannerHolder {
    private static final byte[] encodedTable = {35, 68, 127, -5, -11, 13, -12, 9, 3, -5, -42, 41, -3, -6, 8, -75, 77, 8, -2, 1, -84, 66, 3, -69, 67, -2, 11, 0, -7, -1, -68, 79, -1, -78, 84, -12, -3, -69, 77, -12, 8, 5, -78, 53, -12, -41, 84, -12, 10, -13, -4, 3, -54, 27, 8, 3, -7, -1, -68, 84, -5, -79, 67, -2, 11, 0, -76, 82, -13, -2, 12, 3, -14, -27, 36, 3, 2, -13, 14, 0, -10, 6, -1, 27, 8, 3, -7, -1, -68, 84, -5, -79, 67, -2, 11, 0, -76, 80, 2, -13, 11, -15, 17, -13, -36, 35, 27, 8, 3, -7, -1, -68, 84, -5, -79, 67, -2, 11, 0, -76, 80, -11, 13, -12, 9, 3, -5, -42, 41, -3, -6, 8, -13, -2, 12, 3, -14, -27, 36, 3, 2, -13, 14, 0, -10, 6, -1, -78, 77, 8, -2, 1, -84, 66, 3, -69, 67, -2, 11, 0, -7, -1, -68, 79, -1, -78, 84, -12, -3, -69, 77, -12, 8, 5, -78, 53, -12, -41, 84, -12, 10, -13, -4, 3, -54};
    private static int tableSeed = 121;
    private final zzp internalAd;

    private BannerHolder delegate = null;
    private boolean clickInProgress = false;
    private Object lock3 = new Object();

    private zzfc contentListener;
    private zzfb appInstallListener;

    /**
     * Builds length + 24 bytes, starting from 114 - 2 * seed and adding successive table entries
     * from index 132 - offset. Callers must choose arguments that keep every read inside
     * encodedTable, or an ArrayIndexOutOfBoundsException is thrown.
     */
    private static String decodeString(final int offset, final int length, final int seed) {
        final byte[] decoded = new byte[length + 24];

        int index = 132 - offset;

        int value = 114 - seed * 2;
        int pos = 0;
        if (encodedTable == null) {
            value = index++ + decoded.length - 1;
        }

        while (true) {
            // The byte is stored before the end check, so decoded.length bytes are written but
            // only decoded.length - 1 table entries are read.
            decoded[pos] = (byte) value;
            if (pos == decoded.length - 1) {
                // The hibyte constructor maps each byte to a char with high byte zero, and the
                // result is interned.
                return new String(decoded, 0).intern();
            }
            pos++;
            value += encodedTable[index++];
        }
    }

    /**
     * The other constructor arguments are null; internalAd is kept so impressions and clicks can
     * be recorded on it directly.
     */
    private AdClickTracker(final Context context, final zzp internalAd, ClickUrlHandler clickFilter) {
        super(context, internalAd, null, clickFilter, null, null, null);
        this.internalAd = internalAd;
    }

    public AdClickTracker(final Context context, final zzp internalAd, ClickUrlHandler clickFilter, zzfc listener) {
        this(context, internalAd, clickFilter);
        contentListener = listener;
    }

    public AdClickTracker(final Context context, final zzp internalAd, ClickUrlHandler clickFilter, zzfb listener) {
        this(context, internalAd, clickFilter);
        appInstallListener = listener;
    }

    @Override
    public CloseButton createCloseButton(View.OnClickListener listener) {
        // Returns no close button.
        return null;
    }

    public boolean isClickInProgress() {
        // Because onViewAttached holds lock3 while the flag is true, other threads block here and
        // then read false; only code called from inside that listener call on the same thread can
        // see true.
        synchronized (lock3) {
            return clickInProgress;
        }
    }

    @Override
    public void sendImpression() {
        byte b = encodedTable[27];
        Preconditions.checkMainThread(decodeString(b, b | 0x1e, encodedTable[27]));
        synchronized (lock3) {
            // Marks the holder as interacting before any dispatch.
            setInteracting(true);
            if (delegate != null) {
                delegate.sendImpression();
            } else {
                try {
                    // Here the listeners are chained with else-if, so the app-install listener
                    // runs only when the content listener is null or overrides recording.
                    if (contentListener != null && !contentListener.getOverrideImpressionRecording()) {
                        contentListener.recordImpression();
                    } else if (appInstallListener != null && !appInstallListener.getOverrideImpressionRecording()) {
                        appInstallListener.recordImpression();
                    }
                } catch (RemoteException e) {
                    AppLog.verbose(decodeString(encodedTable[31], -encodedTable[28], 22), e);
                }
            }
            // Runs whether the impression went to the delegate, a listener or nowhere.
            internalAd.recordImpression();
        }
    }

    @Override
    public void onViewAttached(View view) {
        synchronized (lock3) {
            clickInProgress = true;
            try {
                if (contentListener != null) {
                    contentListener.zzd(zze.zzC(view));
                } else if (appInstallListener != null) {
                    appInstallListener.zzd(zze.zzC(view));
                }
            } catch (RemoteException e) {
                byte b = encodedTable[27];
                AppLog.verbose(decodeString(tableSeed & 0xb7, b, b | 0x16), e);
            }
            clickInProgress = false;
        }
    }

    @Override
    public void notifyClickedView(
            final View view,
            final Map<String, WeakReference<View>> nativeAds,
            JSONObject clickLocation,
            JSONObject viewSignals) {
        byte b = encodedTable[2];
        Preconditions.checkMainThread(decodeString(b + 1, encodedTable[53] - 1, encodedTable[19]));
        synchronized (lock3) {
            if (delegate != null) {
                delegate.notifyClickedView(view, nativeAds, clickLocation, viewSignals);
            } else {
                try {
                    // Unlike sendImpression, each listener is checked on its own, so both could be
                    // notified.
                    if (contentListener != null && !contentListener.getOverrideClickHandling()) {
                        contentListener.zzc(zze.zzC(view));
                    }
                    if (appInstallListener != null && !appInstallListener.getOverrideClickHandling()) {
                        appInstallListener.zzc(zze.zzC(view));
                    }
                } catch (RemoteException e) {
                    AppLog.verbose(decodeString(encodedTable[53] - 1, encodedTable[8], 22), e);
                }
            }
            // Always reached, even after a RemoteException or when a delegate handled the click.
            internalAd.onAdClicked();
        }
    }

    @Override
    public ConfigContext buildView() {
        // No view is built.
        return null;
    }

    /**
     * Passing null unbinds the delegate and restores dispatch to the listeners.
     */
    public void onBind(BannerHolder wrapper) {
        synchronized (lock3) {
            delegate = wrapper;
        }
    }
}
