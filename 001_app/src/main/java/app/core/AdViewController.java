/*
 * Holds the state of one ad slot and tracks where its view sits on screen. The constructor
 * registers header entries, creates a random session id and, unless the size is fluid or adaptive,
 * builds a hidden AdSwitcherView sized to the ad that uses this controller as its layout and
 * scroll listener. Layout and scroll callbacks feed updatePosition, which reports dp coordinates
 * to the container's settings and records whether the view's top and bottom edges still match the
 * content area; getAlignmentInfo reads that record. destroy tears down in a fixed order: switcher
 * listeners, listener references, loaders via cancel, child web views, content, the remote
 * connection, and finally the container reference.
 */
package app.core;

import android.support.v4.util.SimpleArrayMap;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.RemoteException;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ViewSwitcher;

import com.google.android.gms.ads.internal.client.zzn;
import com.google.android.gms.ads.internal.client.zzo;
import com.google.android.gms.ads.internal.client.zzu;
import com.google.android.gms.ads.internal.client.zzv;
import com.google.android.gms.internal.zzck;
import com.google.android.gms.internal.zzcw;
import com.google.android.gms.internal.zzcx;
import com.google.android.gms.internal.zzcy;
import com.google.android.gms.internal.zzcz;
import com.google.android.gms.internal.zzfs;
import com.google.android.gms.internal.zzfw;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

@ReportScope
public final class AdViewController implements ViewTreeObserver.OnGlobalLayoutListener, ViewTreeObserver.OnScrollChangedListener {
    public final ClickUrlHandler adFactory;
    public final Context context;
    public final AdConfig2 adHost;
    public final String sessionId;
    public zzfs adPolicy;
    public zzcw adMetrics;
    public SimpleArrayMap<String, zzcy> adSlots;
    public SimpleArrayMap<String, zzcz> adCache;
    public zzcx adRequestParams;
    public zzo adDisplayer;
    public zzfw adListener;
    public zzck adEventSink;
    public zzu adFeedback;
    public zzn adBridge;
    public AdSwitcherView adSwitcher;
    public ClientConfig adContainer;
    public CounterState adCallback = null;
    public FeedbackItem adConfig;
    public zzv adManager;
    public ThemeState adSettings;
    public BackgroundTask adRenderer;
    public EventTimer adLoader;
    public AdLoader adLayoutHelper;
    public List<String> adTextList;
    public View rootView = null;
    public String adUrl;
    public ClientConfig.Snapshot adViewHolder;
    public ListenerHandle adTracker;
    /**
     * Only 0 and 1 are tested here, by isPrimaryState and isSecondaryState; cancel stops loading
     * only in state 0.
     */
    public int viewState = 0;
    public boolean adDestroyed = false;
    public boolean adPaused = false;
    /**
     * Both alignment flags start true, and only checkAlignment writes them, always to false, so
     * once cleared they stay cleared.
     */
    private boolean bottomAligned = true;
    /**
     * Set by every scroll callback, even a throttled one; getAlignmentInfo uses it to pick between
     * two strings.
     */
    private boolean scrolled = false;
    private ThrottleGate throttle;
    private boolean topAligned = true;
    /**
     * Last reported position in dp, -1 before the first report; updatePosition sends a new
     * position only when x or y differs from these.
     */
    private int lastY = -1;
    private HashSet<EventTimer> listeners = null;
    private int lastX = -1;
    private static int decodeKey = 35;
    private static final byte[] scrambledTable = {11, 85, 24, 112, 0, -6, 62, -75, 11, -20, -2, -2, -5, 6, -6, -15, 2, -18, -10, -5, 0, -3, 59, -75, 11, -20, -2, -2, -5, 6, -6, -15, 2, -49, -11, 4, 3, 63, -83, -6, -10, 79, -73, -6, -19, -6, -3, -2, -15, 84, -82, 3, -4, -10, 3, -24, 6, -11, -4, 73, -70, -8, -2, -20, -9, 10, -18, 63, -18, -10, -5, 0, -3, 59, -68, -8, 7, -13, 1, -4, 0, -6, 62, -68, -8, 7, -13, 1, -4};

    /**
     * ViewSwitcher that forwards every intercepted touch to a SwipeGestureTracker and, when built
     * from an Activity, ties the controller's layout and scroll listeners to window attach and
     * detach.
     */
    public static class AdSwitcherView extends ViewSwitcher {
        private static int closeDelay = 133;
        private static final byte[] scrambledTable = {36, -91, -59, 86, 36, 9, -19, 0, 9, -8, -70, 79, -2, 3, -11, 10, -12, 5, -2, -79, 76, 1, -2, -6, 10, -6, 2, -10, 4, -8, -72, 78, -2, -79, 64, 2, -31, 43, -18, 11, -9, -56};
        private final ViewTreeListeners adViewHolder;
        private final SwipeGestureTracker touchHandler;

        /**
         * Listener registration needs an Activity; for any other Context adViewHolder stays null,
         * and every lifecycle hook below then skips it.
         */
        public AdSwitcherView(Context context, ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener, ViewTreeObserver.OnScrollChangedListener onScrollChangedListener) {
            super(context);
            this.touchHandler = new SwipeGestureTracker(context);
            if (context instanceof Activity) {
                this.adViewHolder = new ViewTreeListeners((Activity) context, onGlobalLayoutListener, onScrollChangedListener);
                // onStart runs at construction, before attachment; onResume and onPause then
                // follow each attach and detach.
                this.adViewHolder.onStart();
                return;
            }
            this.adViewHolder = null;
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            if (this.adViewHolder != null) {
                this.adViewHolder.onResume();
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            if (this.adViewHolder != null) {
                this.adViewHolder.onPause();
            }
        }

        /**
         * Returning false lets touches reach the children; the tracker only observes the events.
         */
        @Override
        public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
            this.touchHandler.onMotionEvent(motionEvent);
            return false;
        }

        /**
         * Stops the listeners but leaves children in place; removeAllViews handles those.
         */
        public void destroy() {
            AppLog.verbose(decodeString(scrambledTable[7], scrambledTable[7], scrambledTable[7]).intern());
            if (this.adViewHolder != null) {
                this.adViewHolder.onStop();
            }
        }

        public SwipeGestureTracker getTouchHandler() {
            return this.touchHandler;
        }

        // Decodes an obfuscated string from the scrambled table.
        private static String decodeString(int offset, int seed, int trim) {
            byte[] table = scrambledTable;
            int value = seed * 3 + 68;
            // Output length drops by three per unit of trim; each later byte is the previous value
            // plus the next table entry plus one, reading from index 4 - offset*4.
            int length = 39 - trim * 3;
            int index = 4 - offset * 4;
            int pos = -1;
            byte[] out = new byte[length];
            int last = length - 1;
            if (table == null) {
                int start = index;
                index++;
                value = start + last + 1;
            }
            while (true) {
                pos++;
                out[pos] = (byte) value;
                if (pos == last) {
                    // new String(bytes, 0) is the deprecated hibyte constructor, so each byte
                    // becomes one char with a zero high byte.
                    return new String(out, 0);
                }
                byte delta = table[index];
                index++;
                value = value + delta + 1;
            }
        }

        /**
         * Collects ConfigContext children first, because super.removeAllViews empties the child
         * list; each is destroyed only after it has been detached.
         */
        @Override
        public void removeAllViews() {
            int i;
            List<ConfigContext> webViews = new ArrayList<>();
            for (i = 0; i < getChildCount(); i++) {
                View childAt = getChildAt(i);
                if (!(childAt == null || !(childAt instanceof ConfigContext))) {
                    webViews.add((ConfigContext) childAt);
                }
            }
            super.removeAllViews();
            for (ConfigContext webView : webViews) {
                webView.destroy();
            }
        }
    }

    /**
     * Public form that passes a null handler, so the controller builds its default
     * ClickUrlHandler.
     */
    public AdViewController(Context context, FeedbackItem adSize, String adUrl, AdConfig2 hostInfo) {
        this(context, adSize, adUrl, hostInfo, null);
    }

    AdViewController(Context context, FeedbackItem adSize, String adUrl, AdConfig2 hostInfo, ClickUrlHandler clickUrlHandler) {
        FeatureFlags.initialize(context);
        // Device info may be absent; feature-flag entries, plus the host kind when it is nonzero,
        // go into its header list only when it exists.
        if (ComponentHolder.getSectionReader().getDeviceInfo() != null) {
            List<String> entries = FeatureFlags.getEntries();
            if (hostInfo.kind != 0) {
                entries.add(Integer.toString(hostInfo.kind));
            }
            ComponentHolder.getSectionReader().getDeviceInfo().addHeaderList(entries);
        }
        this.sessionId = UUID.randomUUID().toString();
        // Fluid or adaptive sizes get no switcher, so position tracking, alignment checks and
        // switcher teardown are all skipped for them.
        if (adSize.fluid || adSize.adaptive) {
            this.adSwitcher = null;
        } else {
            this.adSwitcher = new AdSwitcherView(context, this, this);
            this.adSwitcher.setMinimumWidth(adSize.widthPixels);
            this.adSwitcher.setMinimumHeight(adSize.heightPixels);
            // 4 is View.INVISIBLE: the switcher keeps its minimum-size layout space but is not
            // drawn.
            this.adSwitcher.setVisibility(4);
        }
        this.adConfig = adSize;
        this.adUrl = adUrl;
        this.context = context;
        this.adHost = hostInfo;
        // A null handler means the default one, built around a DeferredHandler that holds this
        // controller.
        if (clickUrlHandler == null) {
            clickUrlHandler = new ClickUrlHandler(new DeferredHandler(this));
        }
        this.adFactory = clickUrlHandler;
        // 200L configures the gate that updatePosition consults for scroll-driven updates only.
        this.throttle = new ThrottleGate(200L);
        this.adCache = new SimpleArrayMap<>();
    }

    // Reports the on-screen position when it changes; scroll events are throttled.
    private void updatePosition(boolean fromScroll) {
        if (this.adSwitcher != null && this.adContainer != null) {
            if (this.adContainer.settings != null) {
                // Layout callbacks bypass the gate; scroll callbacks continue only when tryAcquire
                // succeeds.
                if (!fromScroll || this.throttle.tryAcquire()) {
                    if (this.adContainer.settings.checkWindowPosition().isShown()) {
                        int[] location = new int[2];
                        this.adSwitcher.getLocationOnScreen(location);
                        int x = AdConfigManager.getInstance().pxToDp(this.context, location[0]);
                        int y = AdConfigManager.getInstance().pxToDp(this.context, location[1]);
                        // For example, after reporting (10, 40), a new reading of (10, 40) sends
                        // nothing, while (10, 41) updates both fields and sends.
                        if (x != this.lastX || y != this.lastY) {
                            this.lastX = x;
                            this.lastY = y;
                            // The third argument is true for layout-driven reports and false for
                            // scroll-driven ones.
                            this.adContainer.settings.checkWindowPosition().setPosition(this.lastX, this.lastY, !fromScroll);
                        }
                    }
                    // Runs on every pass that gets past the gate, even when the view is not shown
                    // or the position is unchanged.
                    checkAlignment();
                }
            }
        }
    }

    // Clears the alignment flags once the view's visible edges differ from the content area's.
    private void checkAlignment() {
        // android.R.id.content is the frame that holds the activity's content; if the root has no
        // such view, both flags stay as they are.
        View findViewById = this.adSwitcher.getRootView().findViewById(android.R.id.content);
        if (findViewById != null) {
            Rect rect = new Rect();
            Rect rect2 = new Rect();
            this.adSwitcher.getGlobalVisibleRect(rect);
            findViewById.getGlobalVisibleRect(rect2);
            // For example, a view top at 120 against a content top of 0 clears topAligned for the
            // rest of the controller's life.
            if (rect.top != rect2.top) {
                this.topAligned = false;
            }
            if (rect.bottom != rect2.bottom) {
                this.bottomAligned = false;
            }
        }
    }

    @Override
    public void onGlobalLayout() {
        updatePosition(false);
    }

    @Override
    public void onScrollChanged() {
        updatePosition(true);
        // Set after the update, so it records the scroll even when the gate skipped the report.
        this.scrolled = true;
    }

    // Decodes an obfuscated string from the scrambled table.
    private static String decodeString(int offset, int seed, int trim) {
        byte[] table = scrambledTable;
        // Length is 36 minus trim; each later byte is the previous value minus the table entry
        // minus five, reading from index 80 - offset on, and the result is interned.
        int length = 36 - trim;
        int value = seed + 67;
        int index = 79 - offset;
        int count = 0;
        byte[] out = new byte[length];
        if (table == null) {
            value = value + -length - 5;
        }
        while (true) {
            int pos = count;
            index++;
            count++;
            out[pos] = (byte) value;
            if (count == length) {
                return new String(out, 0).intern();
            }
            value = value + -table[index] - 5;
        }
    }

    /**
     * A RemoteException from the remote destroy is logged as a warning and not rethrown, so
     * destroy still finishes and clears the container.
     */
    public void releaseConnection() {
        if (this.adContainer != null && this.adContainer.connection != null) {
            try {
                this.adContainer.connection.destroy();
            } catch (RemoteException e) {
                AppLog.warn(decodeString(decodeKey | 12, scrambledTable[4], scrambledTable[4]));
            }
        }
    }

    /**
     * Returns empty when both edges still match the content area or when neither does; otherwise
     * it picks one of four strings by which edge still matches and whether a scroll has occurred.
     */
    public String getAlignmentInfo() {
        if (this.topAligned && this.bottomAligned) {
            return "";
        }
        if (this.topAligned) {
            return this.scrolled ? decodeString(76, -scrambledTable[33], 22) : decodeString(scrambledTable[4], -scrambledTable[33], 26);
        } else if (this.bottomAligned) {
            return this.scrolled ? decodeString(scrambledTable[37], scrambledTable[37] >>> 1, -scrambledTable[44]) : decodeString(scrambledTable[0] + 1, (scrambledTable[0] + 1) | 19, ((scrambledTable[0] + 1) | 19) & 119);
        } else {
            return "";
        }
    }

    public boolean isSecondaryState() {
        return this.viewState == 1;
    }

    public void destroyContent() {
        if (this.adContainer != null && this.adContainer.settings != null) {
            this.adContainer.settings.destroy();
        }
    }

    public void destroy() {
        destroySwitcher();
        this.adDisplayer = null;
        this.adFeedback = null;
        this.adListener = null;
        this.adPolicy = null;
        this.adEventSink = null;
        this.adManager = null;
        // Passes false so that cancel keeps adContainer for destroyContent and releaseConnection,
        // which still read it; it is cleared only at the end.
        cancel(false);
        if (this.adSwitcher != null) {
            this.adSwitcher.removeAllViews();
        }
        destroyContent();
        releaseConnection();
        this.adContainer = null;
    }

    /**
     * Needs adLoader, adContainer and adConfig to be non-null, since none is checked here; it
     * copies two container timestamps and two flags into the loader.
     */
    public void syncLoaderState() {
        this.adLoader.setStartedAt(this.adContainer.duration);
        this.adLoader.setLastSeen(this.adContainer.lastUpdate);
        this.adLoader.setPaused(this.adConfig.fluid);
        this.adLoader.setFailed(this.adContainer.enabled);
    }

    public boolean isPrimaryState() {
        return this.viewState == 0;
    }

    public void destroySwitcher() {
        if (this.adSwitcher != null) {
            this.adSwitcher.destroy();
        }
    }

    public HashSet<EventTimer> getListeners() {
        return this.listeners;
    }

    public void setListeners(HashSet<EventTimer> hashSet) {
        this.listeners = hashSet;
    }

    /**
     * Loading stops only in state 0; the renderer and layout helper are cancelled in either state,
     * and the container is dropped only when asked.
     */
    public void cancel(boolean clearContainer) {
        if (this.viewState == 0) {
            stopLoading();
        }
        if (this.adRenderer != null) {
            this.adRenderer.cancel();
        }
        if (this.adLayoutHelper != null) {
            this.adLayoutHelper.cancel();
        }
        if (clearContainer) {
            this.adContainer = null;
        }
    }

    public void stopLoading() {
        if (this.adContainer != null && this.adContainer.settings != null) {
            this.adContainer.settings.stopLoading();
        }
    }
}
