/*
 * Tracks where one view sits on screen and whether it can be seen, and sends that state as JSON
 * reports through a request queue obtained from a ResourceLoader. Layout and scroll callbacks from
 * the view's ViewTreeObserver, along with stop, pause, resume and onViewEvent, all lead to
 * refresh. When the tracker is attached and active, refresh builds a snapshot of the view, sends
 * it, re-binds the observer and notifies the callback, with scroll refreshes first passing a
 * throttle. The view and its source are held weakly, so once either is collected refresh sends an
 * extended report instead. deactivate removes the observers and the receiver and clears active,
 * after which refresh and sendFullReport do nothing. All JSON keys, system service names and log
 * texts are built at run time by decodeString from a static byte table.
 */
package app.core;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The instance registers itself as both the layout and the scroll listener, so attachObservers and
 * detachObservers add and remove the same object.
 */
@ReportScope
public class ViewVisibilityTracker implements ViewTreeObserver.OnGlobalLayoutListener, ViewTreeObserver.OnScrollChangedListener {
    /**
     * decodeString reads this table as running deltas. Many calls also take their length or base
     * from entries here, so changing one entry can alter several unrelated strings at once.
     */
    private static final byte[] encodedBytes = { 43, -35, -23, -53, -7, 18, -11, -37, 44, -11, 1, -9,
            -2, 1, 12, 27, 8, 3, 9, -3, -13, -69, 87, -15, 1, 3, -7, -69, 80, 2,
            -3, -12, 2, 14, 0, -10, 5, -7, -71, 65, 2, 17, -11, 13, -17, -69, 86,
            -13, -4, 18, -87, 68, -3, 19, -19, -51, -7, 1, 14, 10, -38, 37, -17,
            8, -5, 1, 11, -50, 45, 9, 25, 6, -2, -17, 2, 8, -2, 5, -7, -71, 65,
            3, -68, 85, -7, -5, 11, -58, -26, 11, -1, -9, -19, 19, -4, 18, -4,
            -1, -43, 44, -11, 1, -16, 15, -13, 0, 9, -42, 33, 9, 5, -10, 11, 5,
            13, -10, 14, -3, -6, -5, -54, 59, 5, 6, -15, 9, 6, -70, 51, 2, 17,
            -11, 6, -1, -64, 37, -16, 15, -13, 0, 9, 17, -16, -9, 0, 5, 3, -13,
            -1, 11, -22, 19, 10, -10, -7, 10, -7, -35, 45, 9, 3, -30, 41, 3, -5,
            -12, 19, 10, -32, 33, -5, 1, 0, -11, -1, 2, 17, -11, 13, -17, -15,
            19, -4, 18, -45, 9, -4, -1, 27, 8, 3, 9, -3, -13, -69, 71, -2, 15,
            0, -11, 5, -7, -71, 86, -13, -4, 18, -87, 76, 3, -12, -2, 19, -11, 6,
            -1, -64, -13, -4, 18, -53, 45, 9, 5, 7, -12, -11, 15, 13, 1, -10, 6,
            -1, 10, -32, 16, 15, -13, 0, 9, -31, 31, 34, 17, -11, 13, -17, -69,
            86, -13, -4, 18, -87, 85, -5, -12, -3, 19, -15, -69, 70, -5, 8, 3, -7,
            -1, -54, 13, 5, 0, -5, -2, 30, -17, 2, 8, -2, 5, -7, -71, 65, 3, -68,
            85, -7, -5, 11, -58, -26, -11, 4, -8, 14, 1, -19, 12, 3, -6, 20, -18,
            14, -20, 17, -14, 71, -13, 10, -10, -7, 7, 3, -3, 11, 5, -54, 37, -7,
            13, -7, -2, -1, 3, -12, -2, 11, -22, 19, 10, -10, -7, 10, -7, -35,
            45, 9, 10, -50, 51, 0, -19, 2, 5, -3, -1, -16, 27, -24, 18, 5, -10,
            11, 8, 13, -10, 14, -3, -6, -5, -54, 59, 5, 6, -15, 9, 6, -70, 51, 2,
            17, -11, 6, -1, -64, 37, -16, 15, -13, 0, 9, 17, -16, -1, -5, 1, -7,
            -5, 11, -1, 70, -5, -12, -3, 19, -15, -36, 34, 17, -11, 13, -17, -15,
            19, -4, 18, 70, -7, 6, -2, -17, 2, 8, -42, 34, 17, -11, 13, -17, -15,
            19, -4, 18, -34, 25, -5, 11, 24, -2, 7, 0, -7, 5, -7, -71, 65, 2, 17,
            -11, 13, -17, -69, 86, -13, -4, 18, -87, 77, -8, 14, 0, -18, 6, -2,
            -55, 3, -12, -2, 11, -22, 19, 10, -10, -7, 10, -7, -35, 45, 9, -34,
            19, 10, -10, -7, 10, -7, 3, -34, 45, 9, 5, 3, -13, -1, 11, -22, 19,
            10, -10, -7, 10, -7, -35, 45, 9, -34, 19, 10, -10, -7, 10, -7, 9, -4,
            -1, -46, 70, -5, 8, 3, 9, -3, -13, -69, 87, -15, 1, 3, -7, -69, 80,
            2, -3, -12, 2, 14, 0, -10, 5, -7, -71, 65, 2, 17, -11, 13, -17, -69,
            86, -13, -4, 18, -87, 68, -3, 19, -19, -51, -1, 8, -18, 13, 10, -35,
            17, 20, -2, -14, -1, -14, 5, -10, 11, 8, 10, -29, 19, 10, -10, -7,
            10, -7, -14, 5, -10, 11, 8, -33, 19, 10, -10, -7, 7, 3, -3, 11, 5 };
    /**
     * Several decodeString calls derive their offset from this value (seed - 5, seed >>> 2, seed &
     * 0x3af), so changing it moves each of those reads to a different slice of the table.
     */
    private static int seed = 242;
    /**
     * Set by sendFullReport once a full report has been attempted; nothing here clears it.
     */
    private boolean reportEnded;
    /**
     * Stays false until attachObservers first adds listeners, which lets that first attach go
     * ahead even though there is no previous observer.
     */
    private boolean observing;
    /**
     * Package-visible gate checked by refresh; while it is false no report is built or sent.
     */
    boolean attached;
    private BroadcastReceiver screenReceiver;
    private RecordVisitor callback;
    private final Object lock;
    /**
     * Set by pause, cleared by resume, and reported in every view snapshot.
     */
    private boolean hidden = false;
    /**
     * Set by stop and never cleared here; reported in every view snapshot.
     */
    private boolean detached = false;
    /**
     * Being a HashSet, a listener that is added twice and compares equal is kept and notified only
     * once.
     */
    private final HashSet<AdListener> listeners;
    private final EventCallback3 visibilityHandler;
    private final EventCallback3 touchHandler;
    private final EventCallback3 eventHandler;
    private final ResourceLoader provider;
    /**
     * Weak references keep the tracker from holding the view or its source alive; when either is
     * cleared, refresh switches to the extended report.
     */
    private final WeakReference<ClientConfig> sourceRef;
    private final WeakReference<View> viewRef;
    /**
     * Starts empty, so the first attachObservers call always sees a different observer and binds
     * to it.
     */
    private WeakReference<ViewTreeObserver> observerRef;
    /**
     * Cleared only by deactivate; isActive, refresh and sendFullReport all read it under lock.
     */
    private boolean active;
    /**
     * Passes at most one scroll refresh per window; the constructor builds it with 200.
     */
    private ThrottleGate throttle;
    /**
     * Holds the per-tracker identity: a random UUID plus the ad config, size string, extras and
     * tracking flag taken from the source.
     */
    final ConfigEntry session;
    private final ResourceLoader.LoadHandle requestQueue;
    private final WindowManager windowManager;
    private final PowerManager powerManager;
    private final KeyguardManager keyguardManager;
    private final Context appContext;

    /**
     * Must run on a view that already has a context, since the three system services and the
     * application context are read from it here.
     */
    public ViewVisibilityTracker(AdSize2 adSize, ClientConfig source, AdConfig2 adConfig, View view,
            ResourceLoader resourceLoader) {
        lock = new Object();
        listeners = new HashSet<AdListener>();
        visibilityHandler = new VisibilityHandler(this);
        touchHandler = new TouchHandler(this);
        eventHandler = new KeyValueHandler(this);
        provider = resourceLoader;
        sourceRef = new WeakReference<ClientConfig>(source);
        viewRef = new WeakReference<View>(view);
        // Seeding the reference with null means attachObservers always treats the view's first
        // observer as new.
        observerRef = new WeakReference<ViewTreeObserver>(null);
        active = true;
        throttle = new ThrottleGate(200L);
        // A fresh random UUID per tracker is what matchesSession later compares incoming
        // parameters against.
        session = new ConfigEntry(UUID.randomUUID().toString(), adConfig, adSize.sizeString,
                source.extras, source.isTrackingAllowed());
        requestQueue = provider.load();
        // The service names are decoded at run time; the power manager is read from the
        // application context, while the window and keyguard managers come from the view's
        // context.
        windowManager = (WindowManager) view.getContext()
                .getSystemService(decodeString(552, encodedBytes[36], encodedBytes[34]));
        powerManager = (PowerManager) view.getContext().getApplicationContext()
                .getSystemService(decodeString(541, encodedBytes[290], encodedBytes[224]));
        keyguardManager = (KeyguardManager) view.getContext()
                .getSystemService(decodeString(292, encodedBytes[224], encodedBytes[14]));
        appContext = view.getContext().getApplicationContext();
        // An initial snapshot is queued before any refresh. A JSONException here is dropped
        // without logging, while a RuntimeException is logged.
        try {
            JSONObject viewInfo = buildViewInfo(view);
            requestQueue.request(new ViewInfoRequest(this, viewInfo), new CompleteCallback(this));
        } catch (JSONException e) {
        } catch (RuntimeException e) {
            AppLog.error(decodeString(encodedBytes[59], encodedBytes[162], 49), e);
        }
        // Queued after the initial snapshot request, on the same queue.
        requestQueue.request(new ResultHandler2(this), new RunnableAdapter(this));
        AppLog.debug(decodeString(267, encodedBytes[41], -encodedBytes[1]) + session.getId());
    }

    // Decodes a string from the byte table: each table entry is the delta to the next character.
    private static String decodeString(int offset, int length, int base) {
        byte[] source = encodedBytes;
        int index = 0;
        // The output is one byte longer than the length argument, because the starting value is
        // written before any delta is read.
        int size = length + 1;
        // The first output byte is 119 minus base, and the first delta is read at offset + 5. For
        // example, with base 19 and hypothetical deltas 1 and -2, length 2 gives the bytes 100,
        // 101, 99.
        int value = 119 - base;
        int position = offset + 4;
        byte[] result = new byte[size];
        if (source == null) {
            value += position;
        }
        while (true) {
            result[index] = (byte) value;
            if (++index == size) {
                // The hibyte-0 String constructor maps each byte to char (b & 0xff), and intern
                // makes repeated decodes of the same key return one shared instance.
                return new String(result, 0).intern();
            }
            position++;
            value += source[position];
        }
    }

    @Override
    public void onGlobalLayout() {
        // Layout changes are never throttled.
        refresh(false);
    }

    @Override
    public void onScrollChanged() {
        // Scroll changes go through the throttle inside refresh.
        refresh(true);
    }

    /**
     * Sends the extended info once per call while active. Errors are logged, not thrown, and the
     * lock is re-entrant, so refresh can call this while already holding it.
     */
    public void sendFullReport() {
        synchronized (this.lock) {
            if (this.active) {
                reportEnded = true;
                try {
                    sendReport(buildExtendedInfo());
                } catch (JSONException e) {
                    AppLog.error(decodeString(495, -encodedBytes[503], encodedBytes[68]), e);
                } catch (RuntimeException e) {
                    AppLog.error(decodeString(encodedBytes[59], encodedBytes[162], 49), e);
                }
                AppLog.debug(decodeString(encodedBytes[39], encodedBytes[53], encodedBytes[242]) + session.getId());
            }
        }
    }

    /**
     * Removal is skipped once the observer is no longer alive, because a dead ViewTreeObserver
     * throws IllegalStateException on any listener change.
     */
    protected void detachObservers() {
        ViewTreeObserver observer = observerRef.get();
        if ((observer != null) && (observer.isAlive())) {
            observer.removeOnScrollChangedListener(this);
            observer.removeGlobalOnLayoutListener(this);
            return;
        }
    }

    public boolean isActive() {
        synchronized (lock) {
            boolean result = active;
            return result;
        }
    }

    /**
     * Refreshes right away so that the next report already carries the detached flag.
     */
    public void stop() {
        synchronized (lock) {
            this.detached = true;
            this.refresh(false);
        }
    }

    /**
     * Clearing the field lets registerScreenReceiver register a new receiver later; the receiver
     * is removed from appContext, the context it was registered with.
     */
    protected void unregisterScreenReceiver() {
        synchronized (lock) {
            if (screenReceiver != null) {
                appContext.unregisterReceiver(screenReceiver);
                screenReceiver = null;
            }
        }
    }

    /**
     * Runs only when both attached and active are true; otherwise the event is dropped without any
     * report.
     */
    protected void refresh(boolean scrolled) {
        synchronized (lock) {
            if ((attached) && (active)) {
                // Scroll events are throttled; layout events always go through.
                if ((!scrolled) || (throttle.tryAcquire())) {
                    ClientConfig source = sourceRef.get();
                    View view = viewRef.get();
                    int missing;
                    // If either weak reference has been cleared, there is nothing left to measure.
                    if ((view != null) && (source != null)) {
                        missing = 0;
                    } else {
                        missing = 1;
                    }
                    if (missing != 0) {
                        // Returns before attachObservers and notifyCallback, so a collected view
                        // gets no new listeners and the callback is not told.
                        sendFullReport();
                        return;
                    }
                    try {
                        JSONObject viewInfo = buildViewInfo(view);
                        sendReport(viewInfo);
                    } catch (JSONException e) {
                        // Both failure kinds are logged at debug level, and the refresh still goes
                        // on to re-bind observers and notify.
                        AppLog.debug(decodeString(seed - 5, encodedBytes[70], -encodedBytes[120]), e);
                    } catch (RuntimeException e) {
                        AppLog.debug(decodeString(seed - 5, encodedBytes[70], -encodedBytes[120]), e);
                    }

                    // Runs after every successful refresh, so listeners move to a new
                    // ViewTreeObserver whenever the view has been given one.
                    attachObservers();
                    notifyCallback();
                    return;
                }
            }
        }
    }

    /**
     * True only when the view is VISIBLE, it and all its ancestors are shown, the screen is on,
     * and either the keyguard does not restrict input or the flag from
     * ComponentHolder.getMeridianTable() is enabled.
     */
    protected boolean isViewVisible(View view) {
        if ((view.getVisibility() == View.VISIBLE) && (view.isShown()) && (isScreenOn()) && ((!keyguardManager.inKeyguardRestrictedInputMode())
                || (ComponentHolder.getMeridianTable().isEnabled()))) {
            return true;
        }
        return false;
    }

    public void resume() {
        synchronized (lock) {
            hidden = false;
            refresh(false);
        }
    }

    boolean isScreenOn() {
        return powerManager.isScreenOn();
    }

    /**
     * Holds the six fields shared by every report; buildViewInfo and buildExtendedInfo both start
     * from this object.
     */
    protected JSONObject buildBaseInfo() throws JSONException {
        JSONObject info = new JSONObject();
        info.put(decodeString(218, encodedBytes[59], -encodedBytes[150]), session.getSourceId());
        info.put(decodeString(170, encodedBytes[43], -encodedBytes[150]), session.getSecondaryId());
        // The timestamp comes from elapsedRealtime on ComponentHolder.getYinYangRules(), not from
        // wall-clock time.
        info.put(decodeString(284, encodedBytes[16], encodedBytes[17]), ComponentHolder.getYinYangRules().elapsedRealtime());
        info.put(decodeString(155, encodedBytes[224], -encodedBytes[150]), session.getLabel());
        info.put(decodeString(encodedBytes[90], encodedBytes[224], encodedBytes[103]), session.getId());
        info.put(decodeString(-encodedBytes[120], encodedBytes[71], encodedBytes[33]), session.isEnabled());
        return info;
    }

    /**
     * Called while refresh or deactivate holds the lock, so the visitor runs under that lock.
     */
    protected void notifyCallback() {
        if (callback != null) {
            callback.visit(this);
        }
    }

    /**
     * Does nothing when the view is gone, or when it still uses the observer already recorded.
     */
    protected void attachObservers() {
        View view = viewRef.get();
        if (view == null) {
            return;
        }
        ViewTreeObserver previousObserver = observerRef.get();
        ViewTreeObserver currentObserver = view.getViewTreeObserver();
        if (currentObserver == previousObserver) {
            return;
        }
        // Listeners are removed from the previous observer, if it is still alive, before they are
        // added to the new one, so the tracker is never bound to two observers.
        detachObservers();
        // Listeners are added on the first attach, or when the previous observer was present and
        // still alive. Either way, the reference below moves to the current observer.
        if ((!observing) || ((previousObserver != null) && (previousObserver.isAlive()))) {
            observing = true;
            currentObserver.addOnScrollChangedListener(this);
            currentObserver.addOnGlobalLayoutListener(this);
        }
        observerRef = new WeakReference<ViewTreeObserver>(currentObserver);
    }

    /**
     * Refreshes right away so that the next report carries hidden = true.
     */
    public void pause() {
        synchronized (lock) {
            hidden = true;
            refresh(false);
        }
    }

    /**
     * The base fields plus one extra key with a fixed decoded value; only sendFullReport uses
     * this.
     */
    protected JSONObject buildExtendedInfo() throws JSONException {
        JSONObject info = buildBaseInfo();
        info.put(decodeString(encodedBytes[83] - 1, encodedBytes[43], encodedBytes[53]),
                decodeString(seed >>> 2, encodedBytes[34], encodedBytes[29]));
        return info;
    }

    /**
     * Integer division truncates toward zero; at density 2.0, 301 px gives 150 dp and -3 px gives
     * -1 dp.
     */
    protected int toDp(int pixels, DisplayMetrics displayMetrics) {
        return (int) (pixels / displayMetrics.density);
    }

    protected JSONObject buildViewInfo(View view) throws JSONException {
        // Reported separately from isViewVisible; it comes from
        // ComponentHolder.getAbnormalPulseTable().
        boolean visible = ComponentHolder.getAbnormalPulseTable().isViewAttached(view);
        int[] screenLocation = new int[2];
        int[] windowLocation = new int[2];
        // If reading a location throws, the arrays stay at zero and the view rectangle is reported
        // from the screen origin.
        try {
            view.getLocationOnScreen(screenLocation);
            view.getLocationInWindow(windowLocation);
        } catch (Exception e) {
            AppLog.error(decodeString(183, -encodedBytes[563], 49), e);
        }
        DisplayMetrics displayMetrics = view.getContext().getResources().getDisplayMetrics();
        Rect viewRect = new Rect();
        // The view's box in screen pixels. For example, a 200x100 view at (100, 400) gives (100,
        // 400, 300, 500), which at density 2 is reported as left 50, top 200, right 150, bottom
        // 250 dp.
        viewRect.left = screenLocation[0];
        viewRect.top = screenLocation[1];
        viewRect.right = viewRect.left + view.getWidth();
        viewRect.bottom = viewRect.top + view.getHeight();
        Rect screenRect = new Rect();
        // The screen rectangle keeps top and left at 0 and takes its size from the default
        // display.
        screenRect.right = windowManager.getDefaultDisplay().getWidth();
        screenRect.bottom = windowManager.getDefaultDisplay().getHeight();
        Rect globalRect = new Rect();
        // The global rect is in root-view coordinates, the local rect in the view's own
        // coordinates, and the hit rect in its parent's coordinates; each is reported as-is after
        // conversion to dp.
        boolean globalVisible = view.getGlobalVisibleRect(globalRect, null);
        Rect localRect = new Rect();
        boolean localVisible = view.getLocalVisibleRect(localRect);
        Rect hitRect = new Rect();
        view.getHitRect(hitRect);
        JSONObject info = buildBaseInfo();
        // Each nested rectangle object reuses the same four decoded edge keys, so all five
        // rectangles share one shape.
        info.put(decodeString(565, encodedBytes[103], encodedBytes[34]), view.getWindowVisibility())
                .put(decodeString(seed & 0x3af, encodedBytes[16], encodedBytes[33]), detached)
                .put(decodeString(545, encodedBytes[224], encodedBytes[33]), hidden)
                .put(decodeString(228, encodedBytes[18], encodedBytes[33]), isScreenOn())
                .put(decodeString(330, encodedBytes[41], encodedBytes[33]), visible)
                .put(decodeString(212, encodedBytes[71], encodedBytes[10]), new JSONObject()
                        .put(decodeString(377, encodedBytes[29], encodedBytes[17]), toDp(screenRect.top, displayMetrics))
                        .put(decodeString(262, encodedBytes[36], encodedBytes[36] | 16), toDp(screenRect.bottom, displayMetrics))
                        .put(decodeString(encodedBytes[128], encodedBytes[17], encodedBytes[66]), toDp(screenRect.left, displayMetrics))
                        .put(decodeString(encodedBytes[71], encodedBytes[290], encodedBytes[36]), toDp(screenRect.right, displayMetrics)))
                .put(decodeString(469, encodedBytes[290], -encodedBytes[150]), new JSONObject()
                        .put(decodeString(377, encodedBytes[29], encodedBytes[17]), toDp(viewRect.top, displayMetrics))
                        .put(decodeString(262, encodedBytes[36], encodedBytes[36] | 16), toDp(viewRect.bottom, displayMetrics))
                        .put(decodeString(encodedBytes[128], encodedBytes[17], encodedBytes[66]), toDp(viewRect.left, displayMetrics))
                        .put(decodeString(encodedBytes[71], encodedBytes[290], encodedBytes[36]), toDp(viewRect.right, displayMetrics)))
                .put(decodeString(140, encodedBytes[103], encodedBytes[235]), new JSONObject()
                        .put(decodeString(377, encodedBytes[29], encodedBytes[17]), toDp(globalRect.top, displayMetrics))
                        .put(decodeString(262, encodedBytes[36], encodedBytes[36] | 16), toDp(globalRect.bottom, displayMetrics))
                        .put(decodeString(encodedBytes[128], encodedBytes[17], encodedBytes[66]), toDp(globalRect.left, displayMetrics))
                        .put(decodeString(encodedBytes[71], encodedBytes[290], encodedBytes[36]), toDp(globalRect.right, displayMetrics)))
                .put(decodeString(473, -encodedBytes[150], encodedBytes[235]), globalVisible)
                .put(decodeString(316, encodedBytes[33], encodedBytes[66]), new JSONObject()
                        .put(decodeString(377, encodedBytes[29], encodedBytes[17]), toDp(localRect.top, displayMetrics))
                        .put(decodeString(262, encodedBytes[36], encodedBytes[36] | 16), toDp(localRect.bottom, displayMetrics))
                        .put(decodeString(encodedBytes[128], encodedBytes[17], encodedBytes[66]), toDp(localRect.left, displayMetrics))
                        .put(decodeString(encodedBytes[71], encodedBytes[290], encodedBytes[36]), toDp(localRect.right, displayMetrics)))
                .put(decodeString(448, encodedBytes[298] + 1, encodedBytes[66]), localVisible)
                .put(decodeString(seed >>> 2, encodedBytes[36], encodedBytes[103]), new JSONObject()
                        .put(decodeString(377, encodedBytes[29], encodedBytes[17]), toDp(hitRect.top, displayMetrics))
                        .put(decodeString(262, encodedBytes[36], encodedBytes[36] | 16), toDp(hitRect.bottom, displayMetrics))
                        .put(decodeString(encodedBytes[128], encodedBytes[17], encodedBytes[66]), toDp(hitRect.left, displayMetrics))
                        .put(decodeString(encodedBytes[71], encodedBytes[290], encodedBytes[36]), toDp(hitRect.right, displayMetrics)))
                .put(decodeString(97, encodedBytes[14], encodedBytes[290]), displayMetrics.density)
                .put(decodeString(557, encodedBytes[16], encodedBytes[33]), isViewVisible(view));
        return info;
    }

    /**
     * Registers on the application context only when no receiver exists, so repeated calls cannot
     * stack receivers.
     */
    protected void registerScreenReceiver() {
        synchronized (lock) {
            if (screenReceiver == null) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(decodeString(347, encodedBytes[272], -encodedBytes[150]));
                filter.addAction(decodeString(109, encodedBytes[241], -encodedBytes[150]));
                // The receiver is given this tracker, and the filter carries two decoded actions.
                screenReceiver = new NetworkChangeReceiver(this);
                appContext.registerReceiver(screenReceiver, filter);
                return;
            }
        }
    }

    /**
     * The parameters are ignored; any view event triggers a plain layout-style refresh.
     */
    protected void onViewEvent(View view, Map<String, String> params) {
        refresh(false);
    }

    /**
     * Not synchronized, unlike most entry points.
     */
    public void addListener(AdListener listener) {
        listeners.add(listener);
    }

    /**
     * Binds the three handlers under three decoded names; each handler was built in the
     * constructor with this tracker.
     */
    protected void registerHandlers(JsBridge eventBus) {
        String name = decodeString(383, encodedBytes[235], encodedBytes[195] + 1);
        eventBus.setListener(name, visibilityHandler);
        name = decodeString(399, encodedBytes[298] + 1, encodedBytes[195] + 1);
        eventBus.setListener(name, touchHandler);
        int length = encodedBytes[41];
        int base = encodedBytes[195];
        name = decodeString(299, length, base + 1);
        eventBus.setListener(name, eventHandler);
    }

    public void setCallback(RecordVisitor callback) {
        synchronized (lock) {
            this.callback = callback;
        }
    }

    /**
     * Wraps one snapshot in a one-element array under a single key. Any Throwable is caught and
     * logged, so a failed send never escapes into refresh or sendFullReport.
     */
    protected void sendReport(JSONObject info) {
        try {
            JSONArray reports = new JSONArray();
            JSONObject payload = new JSONObject();
            reports.put(info);
            payload.put(decodeString(379, encodedBytes[290], encodedBytes[29]), reports);
            requestQueue.request(new ReportRequest(this, payload), new com.google.android.gms.internal.zzji.zzb());
        } catch (Throwable e) {
            AppLog.error(decodeString(420, encodedBytes[15] + 1, -encodedBytes[394]), e);
        }
    }

    /**
     * Passes the same changed flag to each listener; the iteration order follows the HashSet.
     */
    protected void notifyListeners(boolean changed) {
        for (AdListener listener : listeners) {
            listener.notifyChanged(this, changed);
        }
    }

    /**
     * Returns false for a null map or for a missing or empty value. The key is decoded with the
     * same arguments as the id key in buildBaseInfo, so it matches the id that reports carry.
     */
    protected boolean matchesSession(Map<String, String> params) {
        if (params == null) {
            return false;
        }
        String key = decodeString(encodedBytes[90], encodedBytes[224], encodedBytes[103]);
        String value = params.get(key);
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        String sessionId = session.getId();
        // The comparison is exact and case-sensitive against this tracker's UUID.
        return value.equals(sessionId);
    }

    /**
     * Order matters: listeners and the receiver are removed first, so no further callbacks arrive.
     * active is then cleared, so a callback that reads isActive sees false. The queue's start call
     * comes last.
     */
    protected void deactivate() {
        synchronized (this.lock) {
            detachObservers();
            unregisterScreenReceiver();
            active = false;
            notifyCallback();
            requestQueue.start();
        }
    }
}
