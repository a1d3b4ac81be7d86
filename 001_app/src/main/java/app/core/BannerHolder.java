/*
 * Wraps one ad's JSON data and reports its impressions and clicks to a JavaScript bridge as JSON
 * messages, with key and event names produced at runtime by decodeString from a shared byte table.
 * trackVisibility leads to sendImpression, which sets the interacting flag so that later
 * visibility checks stay quiet. Click reports go through notifyClickedView, which maps the clicked
 * view to an asset id, and then sendClickEvent. buildView creates a hidden web view and registers
 * handlers, each given this holder, on the bridge and on the view's web client; adView stays null
 * until buildView runs.
 */
package app.core;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.internal.formats.zza;
import com.google.android.gms.ads.internal.zzp;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ReportScope
public class BannerHolder {


    /**
     * Supplies the template, content and tracking id that createCloseButton and sendClickEvent
     * read.
     */
    public interface AdContentProvider {
        zza getTemplate();
        String getContent();
        String getTrackingId();
        void onBind(BannerHolder adapter);
    }

    /**
     * Sent unchanged, under the same decoded key, in both impression and click messages.
     */
    final private JSONObject jsonData;
    final private Context context;
    final private zzp adRequest;
    final private ClickUrlHandler touchTracker;
    final private AdContentProvider dataSource;
    final private AdConfig2 adConfig;
    final JsBridge jsBridge;

    /**
     * Guards the read of interacting in trackVisibility; setInteracting itself writes without
     * taking it.
     */
    private final Object lock = new Object();
    private boolean interacting;

    String adUnitId;
    ConfigContext adView;

    public BannerHolder(Context context, zzp adRequest, JsBridge jsBridge,
                        ClickUrlHandler touchTracker, JSONObject json,
                        AdContentProvider dataSource, AdConfig2 adConfig) {
        this.context = context;
        this.adRequest = adRequest;
        this.jsBridge = jsBridge;
        this.touchTracker = touchTracker;
        this.jsonData = json;
        this.dataSource = dataSource;
        this.adConfig = adConfig;

    }

    // Decodes a string from the delta-encoded table.
    private static String decodeString(int start, int base, int lengthBase) {
        int value = 118 - base;
        int length = 54 - lengthBase;
        int index = 315 - start;
        byte[] data = ENCODED_DATA;
        int position = 0;
        byte[] out = new byte[length];
        if (data == null) {
            value = index + -length;
        }
        while (true) {
            out[position++] = (byte) value;
            if (position == length) {
                return new String(out, 0).intern();
            }
            index++;
            value += -data[index];
        }
    }

    ConfigContext createAdView() {
        return ComponentHolder.getNoteTable()
                .createWebView(context, AdSize2.createFluid(context), false, false, touchTracker, adConfig);
    }

    /**
     * The view must be shown and have a non-empty on-screen rectangle. Once sendImpression has
     * run, interacting stays true unless setInteracting(false) is called, so repeated calls send
     * at most one impression until then.
     */
    public void trackVisibility(View view) {
        synchronized (lock) {
            if (!interacting) {
                if (view.isShown() && view.getGlobalVisibleRect(new Rect(), null)) {
                    sendImpression();
                }
            }
        }
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Returns null when the provider has no template, so callers must check before adding the
     * button to a layout.
     */
    public CloseButton createCloseButton(View.OnClickListener listener) {
        zza adTemplate = dataSource.getTemplate();
        if (adTemplate == null) return null;
        CloseButton closeButton = new CloseButton(context, adTemplate);
        closeButton.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        closeButton.getButton().setOnClickListener(listener);
        closeButton.getButton().setContentDescription(decodeString(ENCODED_DATA[217] + 1, -ENCODED_DATA[1], -ENCODED_DATA[149]));
        return closeButton;
    }

    public void sendImpression() {
        // Fails fast unless called on the main thread.
        Preconditions.checkMainThread(decodeString(ENCODED_DATA[12], ENCODED_DATA[7], ENCODED_DATA[12]));

        // Set before the message is built, so the flag is already true even when a JSONException
        // stops the send.
        setInteracting(true);

        try {
            JSONObject data = new JSONObject();
            // DEFAULT_LIMIT | 8 is 108 because bit 3 of 100 is clear, so the read starts at index
            // 208. DEFAULT_LIMIT is static and not final, so changing it changes this key.
            data.put(decodeString(DEFAULT_LIMIT | 8, ENCODED_DATA[61] - 1, ENCODED_DATA[141] + 1), jsonData);

            jsBridge.callJs(decodeString(185, ENCODED_DATA[4], ENCODED_DATA[38]), data);
        } catch (JSONException e) {
            AppLog.error(decodeString(48, ENCODED_DATA[199] - 1, ENCODED_DATA[61] - 1), e);
        }
    }

    public void onTouchEvent(MotionEvent event) {
        touchTracker.recordTouch(event);
    }

    public void onViewAttached(View view) {
    }

    /**
     * Compares clickedView with each weakly held asset view and reports only the first match in
     * map iteration order. A cleared reference never matches, and a click on an unmapped view
     * sends nothing.
     */
    public void notifyClickedView(View clickedView, Map<String, WeakReference<View>> assetViews, JSONObject clickData, JSONObject adMeta) {
        Preconditions.checkMainThread(decodeString(234, ENCODED_DATA[36], ENCODED_DATA[7]));

        for (Map.Entry<String, WeakReference<View>> entry : assetViews.entrySet()) {
            if (clickedView.equals(entry.getValue().get())) {
                sendClickEvent(entry.getKey(), clickData, adMeta);
                return;
            }
        }
    }

    public void sendClickEvent(String assetId, JSONObject clickData, JSONObject adMeta) {
        Preconditions.checkMainThread(decodeString(234, ENCODED_DATA[36], ENCODED_DATA[7]));

        try {
            JSONObject adPayload = new JSONObject();
            // The asset id and the provider's content form a nested object that is placed in the
            // outer message below.
            adPayload.put(decodeString(305, ENCODED_DATA[61] - 1, 49), assetId);
            adPayload.put(decodeString(312, ENCODED_DATA[28], ENCODED_DATA[28] | 44), dataSource.getContent());

            JSONObject data = new JSONObject();
            data.put(decodeString(DEFAULT_LIMIT | 8, ENCODED_DATA[61] - 1, ENCODED_DATA[141] + 1), jsonData);
            data.put(decodeString(62, ENCODED_DATA[76], 49), adPayload);
            // True when adRequest.zzs returns non-null for the provider's tracking id.
            data.put(decodeString(293, ENCODED_DATA[13], ENCODED_DATA[168]), adRequest.zzs(dataSource.getTrackingId()) != null);
            // Optional parts are left out rather than sent as JSON null.
            if (clickData != null) {
                data.put(decodeString(248, ENCODED_DATA[12], -ENCODED_DATA[51]), clickData);
            }
            if (adMeta != null) {
                data.put(decodeString(-ENCODED_DATA[152], ENCODED_DATA[76], ENCODED_DATA[88] + 1), adMeta);
            }

            // Sent last, so a JSONException raised while building the message means no click is
            // reported, only logged.
            jsBridge.callJs(decodeString(144, ENCODED_DATA[4], ENCODED_DATA[52]), data);
        } catch (JSONException e) {
            AppLog.error(decodeString(107, 33, ENCODED_DATA[321] - 1), e);
        }
    }

    protected void setInteracting(boolean interacting) {
        this.interacting = interacting;
    }

    /**
     * Must run before anything reads adView. The view starts GONE and is made visible only if
     * something else changes its visibility.
     */
    public ConfigContext buildView() {
        this.adView = createAdView();
        this.adView.getView().setVisibility(View.GONE);
        jsBridge.setListener(decodeString(301, 71, 45), new PageLoadHandler(this));
        jsBridge.setListener(decodeString(270, 71, ENCODED_DATA[88]), new VisibilityListener(this));
        // The same decoded name is registered on both the bridge and the web client below, each
        // with its own handler.
        jsBridge.setListener(decodeString(259, 71, ENCODED_DATA[88]), new HideViewHandler(this));

        adView.getWebClient().addListener(decodeString(259, 71, ENCODED_DATA[88]), new ViewHideListener(this));
        adView.getWebClient().addListener(decodeString(ENCODED_DATA[52] - 1, 71, ENCODED_DATA[148] + 1), new LayoutListener(this));
        return this.adView;
    }

    /**
     * Feeds key lookups in sendImpression and sendClickEvent.
     */
    private static int DEFAULT_LIMIT = 100;

    /**
     * Read by decodeString as a chain of differences and also indexed directly to build its
     * arguments, so changing any entry shifts several strings at once.
     */
    private final static byte[] ENCODED_DATA = {8, -53, 65, -20, 15, -8, -3, 4, 11, -19, 15, -18, 0, 14, -15, -61, -3, 14, -3, 28, -44, 7, 1, 7, -18, 20, -4, -18, 2, -1, 5, 2, 14, -4, -9, 3, 6, -8, 12, -9, 7, -13, 10, -8, 7, -13, -68, 11, -7, -8, 40, -39, 17, -13, 6, 11, -24, -57, -1, 5, -1, 22, -39, 17, -13, 6, 11, -24, 13, 4, -18, 24, -19, 13, 2, -17, 19, -13, 7, -5, 7, -14, 11, -13, 12, -9, -3, 5, 42, -41, 3, 6, -8, 75, -77, -8, 2, -1, 84, -66, -3, 69, -67, 2, -11, 0, 7, 1, 68, -79, 1, 78, -84, 12, 3, 69, -77, 12, -8, -5, 78, -53, 12, 41, -84, 12, -10, 13, 4, -3, 54, -8, 0, 8, -5, 7, 55, -51, -5, -7, 12, 51, -64, 13, -19, 11, -13, 17, 36, -35, -15, 69, -58, 7, -13, 10, -8, 7, 28, -36, -3, -2, 13, -14, 0, 10, -6, 1, 30, -25, -5, 7, -8, 0, 8, -5, 7, 55, -51, -5, -7, 12, 51, -64, 13, -19, 11, -13, 17, 36, -35, -15, 69, -58, 7, -13, 10, -8, 7, 34, -41, 3, 6, -8, 36, -38, -6, 12, -3, -25, 13, -1, -10, 7, 69, -84, 5, 79, -67, -15, 13, 4, -19, 15, 69, -67, -9, 3, 6, -8, 75, -42, -9, 4, 1, 32, -35, 68, -65, -19, 0, 2, 9, 7, -19, 1, 11, -6, 1, 78, -73, 6, -12, 1, -9, 3, 6, -8, -9, 3, 6, -8, 12, -17, 1, 6, -5, -6, -25, 13, -1, -10, 7, 69, -84, 5, 79, -67, -15, 13, 4, -19, 15, 69, -73, -4, -3, -2, 13, -14, 0, 10, -6, 1, 78, -42, -9, 4, 1, 32, -68, 14, -9, 10, 23, -24, -14, 0, 18, -6, 2, 17, -27, 28, -17, -7, 13, 2, -12, -3, 14, 27, -36, -3, -2, 13, -14, 0, 10, -6, 1, 78, -77, -8, 2, -1, 84, -66, -3, 69, -67, 2, -11, 0, 7, 1, 68, -79, 1, 78, -84, 12, 3, 69, -77, 12, -8, -5, 78, -53, 12, 41, -84, 12, -10, 13, 4, -3, 54};
}
