/*
 * Drives a banner ad hosted in a caller-supplied ViewGroup through a zzs proxy. Ad unit id, sizes,
 * listeners and the manual-refresh flag are stored in fields and, once the proxy exists, also
 * pushed to it straight away. The first loadAd calls initializeProxy, which creates the proxy,
 * replays every stored setting onto it and adds the proxy's view to the container. Each public
 * method that talks to the proxy catches RemoteException, logs it through ErrorLog and returns
 * without rethrowing. impressionTracker is shared state: it goes to the proxy at creation and
 * receives a request's typed extras after a successful load.
 */
package app.core;

import com.google.android.gms.ads.doubleclick.AppEventListener;
import android.content.Context;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.internal.client.zzb;
import com.google.android.gms.ads.internal.client.zzaa;
import com.google.android.gms.ads.internal.client.zzc;
import com.google.android.gms.ads.internal.client.zzj;
import com.google.android.gms.ads.internal.client.zzs;
import com.google.android.gms.dynamic.zzd;
import com.google.android.gms.dynamic.zze;
import com.google.android.gms.internal.zzcl;
import com.google.android.gms.internal.zzel;
import com.google.android.gms.internal.zzfx;
import com.google.android.gms.internal.zzgb;

import java.util.concurrent.atomic.AtomicBoolean;

public class BannerAdView {
    /**
     * Byte table read by decodeString; several call sites also pass single entries of it as decode
     * arguments.
     */
    private static final byte[] encodedStrings = {89, -83, 17, 127, -29, -10, -5, 5, -1, 66, -86, 3, 77, -78, -5, 12, -5, 66, -67, -5, 52, -29, -10, -5, 5, -1, 66, -86, 3, 77, -85, 12, -17, 82, -86, 10, 1, 67, -67, -5, 66, -85, 8, -19, 19, 53, -29, -10, -5, 5, -1, 66, -86, 3, 77, -85, 12, -17, 82, -86, 10, 1, 67, -35, -49, -2, 41, -51, 15, -11, -8, 38, -31, -12, -3, 13, -11, 7, -15, 66, -29, -10, -5, 5, -1, 66, -86, 3, 77, -85, 12, -17, 82, -79, 10, -15, -9, 18, -13, 74, -75, -6, -5, -4, 11, -16, -2, 8, -8, -1, -7, 67, -29, -10, -5, 5, -1, 66, -86, 3, 77, -85, 12, -17, 82, -86, 10, 1, 67, -43, -39, 43, -49, -2, 30, -39, 1, 13, -7, 5, -20, 12, 23, -31, -12, -3, 13, -11, 7, -15, 66, -22, 1, 67, -67, -5, 66, -87, 5, 3, -13, 82, -43, 3, 34, -69, 0, -15, 76, -81, -1, 0, -15, 87, -68, -5, 67, -85, 12, -17, 82, -81, -1, 9, -4, 67, -81, -1, 76, -35, -37, 12, -21, 2, -20, 71, -22, 1, 67, -67, -5, 66, -85, 8, -19, 19, 67, -69, 0, -15, 76, -81, -1, 0, -15, 87, -68, -5, 67, -85, 12, -17, 82, -81, -1, 9, -4, 67, -81, -1, 76, -35, -37, 12, -21, 2, -20, 71, -29, -10, -5, 5, -1, 66, -86, 3, 77, -85, 12, -17, 82, -86, 10, 1, 67, -81, -1, 41, -52, 0, -3, 3, 0, 25, -21, -11, 8, -3, -15, 11, -1, 33, -37, 22, -37, 12, -5, -3, -1, 22, -31, -12, -3, 13, -11, 7, -15, 66, -29, -10, -5, 5, -1, 66, -86, 3, 77, -73, 0, -17, 82, -86, 10, 1, 67, -69, -20, 1, -2, 11, -11, -8, 82, -35, -37, 15, -24, -19, 19, 53, -29, -10, -5, 5, -1, 66, -86, 3, 77, -85, 12, -17, 82, -86, 10, 1, 67, -35, -37, 22, -31, -12, -3, 13, -11, 7, -15, 66, -29, -10, -5, 5, -1, 66, -86, 3, 77, -69, 0, -13, -2, 74, -84, 11, -16, -4, 6, 6, 53, -39, 43, -49, -2, 30, -39, 1, 13, -7, 5, -20, 12, 23, -31, -12, -3, 13, -11, 7, -15, 80, -74, 5, -20, 81, -67, -13, -8, 11, 2, -5, -23, 87, -68, -5, -2, -11, 76, -85, 12, -17, 68, -29, -10, -5, 5, -1, 66, -86, 3, 77, -70, -3, -16, -3, 0, 1, -12, 87, -35, -37, 12, -21, 2, -20, 71, -22, 1, 67, -67, -5, 66, -85, 8, -19, 19, 67, -67, -15, 8, 66, -67, -5, 66, -87, 5, 3, -13, 82, -43, 3, 34, -79, -10, 0, -3, 82, -68, -5, 67, -85, 12, -17, 82, -68, -5, -3, -11, -5, 11, 67, -78, -5, 12, -5, 33, -37, 66, -75, -12, 81, -69, 0, -13, -2, 5, -1, 52, -29, -10, -5, 5, -1, 66, -86, 3, 77, -85, 12, -17, 82, -86, 10, 1, 67, -35, -37, 31, -43, 1, 4, -10, 29, -31, -12, -3, 13, -11, 7, -15, 66, -29, -10, -5, 5, -1, 66, -86, 3, 77, -69, 0, -13, -2, 74, -82, 13, -22, 0, 12, 53, -29, -10, -5, 5, -1, 66, -86, 3, 77, -73, 0, -17, 82, -67, -15, 76, -67, -5, 66, -72, -14, 15, -14, 6, 53, -37, -17, 81, -68, -25, 87, -41, -42, -2, 6, -7, 5, -29, -10, -5, 5, -1, 66, -86, 3, 77, -85, 12, -17, 82, -86, 10, 1, 67, -82, 2, 9, -26, 87, -85, -3, 3, -5, 11, 67, -82, -7, 1, 13, -7, 5, -20, 12, 67, -82, 13, -19, 15, -14, 6, -17, 13, -15, 66, -30, 9, -26, 87, -85, -3, 3, -5, 11, 67, -82, -7, 1, 13, -7, 5, -20, 12, 67, -82, 13, -19, 15, -14, 6, -17, 13, -15, 80, -74, 5, -20, 81, -67, -13, -8, 11, 2, -5, -23, 87, -68, -5, -2, -11, 76, -85, 12, -17, 68};
    private static int magicValue = 240;

    /**
     * Supplies the request object in loadAd; the public constructors take it from
     * AdConfig.getInstance().
     */
    private final AdConfig adFactory;
    /**
     * The listener fields keep their values while no proxy exists, so initializeProxy can attach
     * them to a proxy created later.
     */
    private EmptyPulseListener adListener;
    private AppEventListener appEventListener;
    private ActionItemHost adClickListener;
    private zzs proxy;
    private CustomListener customListener;
    private TemplateListener templateListener;
    private Callback2 publisherListener;
    private String adUnitId;
    /**
     * Sent to the proxy together with customListener, both in setCustomListener and in
     * initializeProxy.
     */
    private String adUnitTag;
    /**
     * The first entry serves as the getAdSize fallback and as the size of the edit-mode overlay;
     * createAdManager passes the whole array.
     */
    private AdSize[] adSizes;
    private boolean manualRefreshEnabled;
    private ViewGroup container;
    private final zzel impressionTracker = new zzel();
    private final AtomicBoolean destroyed;

    /**
     * Delegates with no attributes, single size and the shared AdConfig, so sizes and ad unit id
     * must come from the setters before loadAd.
     */
    public BannerAdView(ViewGroup viewGroup) {
        this(viewGroup, null, false, AdConfig.getInstance());
    }

    public BannerAdView(ViewGroup viewGroup, AttributeSet attributeSet, boolean multipleSizes) {
        this(viewGroup, attributeSet, multipleSizes, AdConfig.getInstance());
    }

    BannerAdView(ViewGroup viewGroup, AttributeSet adViewAttributes, boolean multipleSizes, AdConfig adConfig) {
        this(viewGroup, adViewAttributes, multipleSizes, adConfig, null);
    }

    /**
     * Only this constructor accepts an existing proxy; when it is non-null, loadAd skips
     * initializeProxy and uses it as it is.
     */
    BannerAdView(ViewGroup viewGroup, AttributeSet attributeSet, boolean multipleSizes, AdConfig adConfig, zzs existingProxy) {
        this.container = viewGroup;
        this.adFactory = adConfig;
        this.proxy = existingProxy;
        this.destroyed = new AtomicBoolean(false);
        // Attributes are parsed only when supplied; without them adSizes and adUnitId stay null
        // until the setters run.
        if (attributeSet != null) {
            Context context = viewGroup.getContext();
            try {
                AdViewAttributes adViewAttributes = new AdViewAttributes(context, attributeSet);
                this.adSizes = adViewAttributes.getAdSizes(multipleSizes);
                this.adUnitId = adViewAttributes.getAdUnitId();
            }
            catch (IllegalArgumentException e) {
                // Bad attributes show an error overlay at banner size with the exception message.
                // The return skips the edit-mode step, and any field assigned before the throw
                // keeps its value.
                DeviceState.getInstance().showErrorOverlay(viewGroup, new FeedbackItem(context, AdSize.BANNER), e.getMessage(), e.getMessage());
                return;
            }
            // In a layout editor a text overlay is shown at the first parsed size; this relies on
            // getAdSizes returning a non-empty array.
            if (viewGroup.isInEditMode()) {
                EventHub eventHub = DeviceState.getInstance();
                FeedbackItem feedbackItem = new FeedbackItem(context, this.adSizes[0]);
                byte key = BannerAdView.encodedStrings[44];
                eventHub.showTextOverlay(viewGroup, feedbackItem, BannerAdView.decodeString(key, key | 552, encodedStrings[166]));
            }
        }
    }

    /**
     * Called at the end of initializeProxy, so proxy is non-null here. A null wrapped view means
     * nothing is added, and zze.zzp unwraps the proxy's view before it is attached.
     */
    private void addChildView() {
        try {
            zzd wrappedView = this.proxy.難經本義();
            if (wrappedView == null) {
                return;
            }
            this.container.addView((View)zze.zzp(wrappedView));
        }
        catch (RemoteException e) {
            ErrorLog.log(BannerAdView.decodeString(-BannerAdView.encodedStrings[570], 546, BannerAdView.encodedStrings[75]), e);
            return;
        }
    }

    // Rebuilds an obfuscated string from the encoded byte table.
    private static String decodeString(int shift, int start, int size) {
        // Output length is size + 13 bytes. The first byte is 84 - shift, and each later byte is
        // the previous value minus the next table byte minus 2, reading from start + 4. For
        // example, size 50 yields a 63-byte result.
        byte[] table = encodedStrings;
        int length = size + 13;
        int written = 0;
        int index = start + 4;
        int value = 84 - shift;
        byte[] result = new byte[length];
        if (table == null) {
            int previous = index;
            index++;
            value = previous + -value - 2;
        }
        while (true) {
            result[written++] = (byte) value;
            if (written == length) {
                // The two-argument String constructor with a high byte of 0 maps each byte to a
                // char in 0..255, and intern returns the canonical instance.
                return new String(result, 0).intern();
            }
            byte next = table[index];
            index++;
            value = value + -next - 2;
        }
    }

    /**
     * Forwards to the proxy if one was created; neither proxy nor container is cleared, and the
     * container keeps any child view.
     */
    public void destroy() {
        try {
            if (this.proxy != null) {
                this.proxy.二難();
            }
        }
        catch (RemoteException e) {
            ErrorLog.log(BannerAdView.decodeString(-BannerAdView.encodedStrings[570], 344, BannerAdView.encodedStrings[183]), e);
            return;
        }
    }

    /**
     * Builds the size spec from every configured size, not just the first, and hands
     * impressionTracker to the new manager.
     */
    protected zzs createAdManager() {
        Context context = this.container.getContext();
        return DeviceState.getAdFactory().createAdManager(context, new FeedbackItem(context, this.adSizes), this.adUnitId, this.impressionTracker);
    }

    /**
     * Prefers the spec the proxy currently reports. A missing proxy, a null spec or a
     * RemoteException falls back to the first configured size, or null when none are set.
     */
    public AdSize getAdSize() {
        try {
            FeedbackItem feedbackItem;
            if (this.proxy != null && (feedbackItem = this.proxy.四難()) != null) {
                return feedbackItem.toAdSpec();
            }
        }
        catch (RemoteException e) {
            ErrorLog.log(BannerAdView.decodeString(-BannerAdView.encodedStrings[570], 284, -BannerAdView.encodedStrings[140]), e);
        }
        if (this.adSizes != null) {
            return this.adSizes[0];
        }
        return null;
    }

    /**
     * Unlike setAdSize, this replaces sizes unconditionally. requestLayout runs even after a
     * logged RemoteException, because the catch does not return.
     */
    public void setAdSizes(AdSize ... sizes) {
        this.adSizes = sizes;
        try {
            if (this.proxy != null) {
                this.proxy.難經本義(new FeedbackItem(this.container.getContext(), this.adSizes));
            }
        }
        catch (RemoteException e) {
            ErrorLog.log(BannerAdView.decodeString(-BannerAdView.encodedStrings[570], encodedStrings[2], encodedStrings[75]), e);
        }
        this.container.requestLayout();
    }

    /**
     * Throws only when sizes or ad unit id are missing and no proxy exists. It then always creates
     * a fresh proxy, replacing any existing one, and declares RemoteException for loadAd to catch.
     */
    void initializeProxy() throws RemoteException {
        if ((this.adSizes == null || this.adUnitId == null) && this.proxy == null) {
            byte key = encodedStrings[166];
            throw new IllegalStateException(BannerAdView.decodeString(key, key | 431, 50));
        }
        this.proxy = this.createAdManager();
        // Each stored listener is attached before the view is added, so events from the first load
        // reach them; null listeners are simply not attached.
        if (this.adListener != null) {
            this.proxy.難經本義(new zzc(this.adListener));
        }
        if (this.adClickListener != null) {
            this.proxy.難經本義(new zzb(this.adClickListener));
        }
        if (this.appEventListener != null) {
            this.proxy.難經本義(new zzj(this.appEventListener));
        }
        if (this.templateListener != null) {
            this.proxy.難經本義(new zzfx(this.templateListener));
        }
        if (this.customListener != null) {
            this.proxy.難經本義(new zzgb(this.customListener), this.adUnitTag);
        }
        if (this.publisherListener != null) {
            this.proxy.難經本義(new zzcl(this.publisherListener));
        }
        // Version info and the manual-refresh flag are pushed on every creation, including the
        // default false.
        this.proxy.難經本義(DeviceState.getVersionInfo());
        this.proxy.難經本義(this.manualRefreshEnabled);
        this.addChildView();
    }

    /**
     * Forwards to the proxy when present; it does nothing before the first loadAd.
     */
    public void pause() {
        try {
            if (this.proxy != null) {
                this.proxy.僅輸入原文();
            }
        }
        catch (RemoteException e) {
            ErrorLog.log(BannerAdView.decodeString(-BannerAdView.encodedStrings[570], 407, BannerAdView.encodedStrings[15]), e);
            return;
        }
    }

    /**
     * One-time setter: a second call throws even with the same value, as does any call after the
     * constructor read the id from attributes.
     */
    public void setAdUnitId(String adUnitId) {
        if (this.adUnitId != null) {
            byte key = encodedStrings[166];
            throw new IllegalStateException(BannerAdView.decodeString(key, key | 147, BannerAdView.encodedStrings[271]));
        }
        this.adUnitId = adUnitId;
    }

    /**
     * The listener is stored even without a proxy; passing null clears the adapter on an existing
     * proxy.
     */
    public void setAdClickListener(ActionItemHost actionItemHost) {
        try {
            this.adClickListener = actionItemHost;
            if (this.proxy != null) {
                zzs manager = this.proxy;
                zzb adapter = actionItemHost != null ? new zzb(actionItemHost) : null;
                manager.難經本義(adapter);
            }
        }
        catch (RemoteException e) {
            ErrorLog.log(BannerAdView.decodeString(-BannerAdView.encodedStrings[570], 493, -BannerAdView.encodedStrings[192]), e);
            return;
        }
    }

    /**
     * Creates the proxy lazily on first use. The IllegalStateException from initializeProxy is not
     * caught here and reaches the caller.
     */
    public void loadAd(zzaa config) {
        try {
            if (this.proxy == null) {
                this.initializeProxy();
            }
            // Typed extras are recorded in impressionTracker only when the proxy reports true for
            // the request.
            if (this.proxy.難經本義(this.adFactory.createAdRequest(this.container.getContext(), config))) {
                this.impressionTracker.難經本義(config.getTypedExtras());
            }
        }
        catch (RemoteException e) {
            ErrorLog.log(BannerAdView.decodeString(-BannerAdView.encodedStrings[570], encodedStrings[166], encodedStrings[7]), e);
            return;
        }
    }

    /**
     * Same store-then-forward pattern as setAdClickListener; null removes the adapter from the
     * proxy.
     */
    public void setAppEventListener(AppEventListener appEventListener) {
        try {
            this.appEventListener = appEventListener;
            if (this.proxy != null) {
                zzs manager = this.proxy;
                zzj adapter = appEventListener != null ? new zzj(appEventListener) : null;
                manager.難經本義(adapter);
            }
        }
        catch (RemoteException e) {
            ErrorLog.log(BannerAdView.decodeString(-BannerAdView.encodedStrings[570], -encodedStrings[582], encodedStrings[273]), e);
            return;
        }
    }

    /**
     * Custom and template listeners are mutually exclusive: this throws while a template listener
     * is set, and setting that one to null first allows it.
     */
    public void setCustomListener(CustomListener customListener, String tag) {
        if (this.templateListener != null) {
            throw new IllegalStateException(BannerAdView.decodeString(BannerAdView.encodedStrings[104], 365, encodedStrings[134]));
        }
        try {
            this.customListener = customListener;
            this.adUnitTag = tag;
            if (this.proxy != null) {
                zzs manager = this.proxy;
                zzgb adapter = customListener != null ? new zzgb(customListener) : null;
                // The tag travels with the adapter, and adUnitTag keeps it for a proxy created
                // later.
                manager.難經本義(adapter, tag);
            }
        }
        catch (RemoteException e) {
            ErrorLog.log(BannerAdView.decodeString(-BannerAdView.encodedStrings[570], 583, -BannerAdView.encodedStrings[63]), e);
            return;
        }
    }

    /**
     * Stores the listener before the try, so it is kept even if forwarding fails.
     */
    public void setPublisherListener(Callback2 listener) {
        this.publisherListener = listener;
        try {
            if (this.proxy != null) {
                zzs manager = this.proxy;
                zzcl adapter = listener != null ? new zzcl(listener) : null;
                manager.難經本義(adapter);
            }
        }
        catch (RemoteException e) {
            ErrorLog.log(BannerAdView.decodeString(-BannerAdView.encodedStrings[570], 234, BannerAdView.encodedStrings[71]), e);
            return;
        }
    }

    /**
     * Mirror of setCustomListener: it throws while a custom listener is set.
     */
    public void setTemplateListener(TemplateListener templateListener) {
        if (this.customListener != null) {
            byte key = encodedStrings[519];
            throw new IllegalStateException(BannerAdView.decodeString(key, key | 626, BannerAdView.encodedStrings[71]));
        }
        try {
            this.templateListener = templateListener;
            if (this.proxy != null) {
                zzs manager = this.proxy;
                zzfx adapter = templateListener != null ? new zzfx(templateListener) : null;
                manager.難經本義(adapter);
            }
        }
        catch (RemoteException e) {
            ErrorLog.log(BannerAdView.decodeString(-BannerAdView.encodedStrings[570], 108, 27), e);
            return;
        }
    }

    /**
     * Null clears the adapter on an existing proxy; the stored value is replayed by
     * initializeProxy.
     */
    public void setAdListener(EmptyPulseListener emptyPulseListener) {
        try {
            this.adListener = emptyPulseListener;
            if (this.proxy != null) {
                zzs manager = this.proxy;
                zzc adapter = emptyPulseListener != null ? new zzc(emptyPulseListener) : null;
                manager.難經本義(adapter);
            }
        }
        catch (RemoteException e) {
            ErrorLog.log(BannerAdView.decodeString(-BannerAdView.encodedStrings[570], 316, -BannerAdView.encodedStrings[105]), e);
            return;
        }
    }

    /**
     * The flag is kept for replay and forwarded at once if a proxy exists.
     */
    public void setManualRefresh(boolean enabled) {
        this.manualRefreshEnabled = enabled;
        try {
            if (this.proxy != null) {
                this.proxy.難經本義(this.manualRefreshEnabled);
            }
        }
        catch (RemoteException e) {
            ErrorLog.log(BannerAdView.decodeString(-BannerAdView.encodedStrings[570], encodedStrings[168], -BannerAdView.encodedStrings[140]), e);
            return;
        }
    }

    /**
     * Allowed only while no sizes are set, including sizes from attributes; otherwise it throws
     * before anything changes.
     */
    public void setAdSize(AdSize ... sizes) {
        if (this.adSizes != null) {
            byte key = encodedStrings[166];
            throw new IllegalStateException(BannerAdView.decodeString(key, key | 192, BannerAdView.encodedStrings[134]));
        }
        this.setAdSizes(sizes);
    }

    /**
     * Counterpart of pause, forwarded only when a proxy exists.
     */
    public void resume() {
        try {
            if (this.proxy != null) {
                this.proxy.一難();
            }
        }
        catch (RemoteException e) {
            int shift = -BannerAdView.encodedStrings[570];
            ErrorLog.log(BannerAdView.decodeString(shift, shift | 512, BannerAdView.encodedStrings[42]), e);
            return;
        }
    }
}
