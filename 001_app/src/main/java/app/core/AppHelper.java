/*
 * Static and instance utilities for an ad component. They build and cache a user-agent string, set
 * up HttpURLConnection timeouts and headers, and convert Bundles, Maps, Collections and arrays
 * into org.json values. They also measure and capture Activity views, read and write bitmaps in
 * app-private storage, and send event URLs through PageDownloader or a ComponentHolder table.
 * Service names, JSON keys, header names and log messages are produced at run time by decodeString
 * from the shared decodeTable, and many call sites also pass table entries as its numeric
 * arguments. getUserAgent fills userAgentCache once under userAgentLock, possibly by waiting on
 * work posted to mainHandler; configureConnectionCached and setUserAgent read it from there.
 * Broadcast-driven screen state comes from a ScreenReceiver that registerScreenReceiver installs
 * once per instance, and isEnabled reports it.
 */
package app.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupWindow;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ReportScope
public class AppHelper {
    /**
     * Shared byte table for decodeString: after the first character, each character comes from the
     * previous one and one entry here. Call sites also read single entries, such as
     * decodeTable[24] or decodeTable[649], as decodeString arguments, so changing any byte can
     * alter both a string's content and the arguments that choose other strings.
     */
    private static final byte[] decodeTable = {1, 9, -47, 80, 15, -16, 12, -1, -10, 26, -23, -18, 20, -16, -1, 6, 4, -4, 13,
            -4, 34, -36, 5, -21, 22, -14, 13, -18, 13, 2, -5, 1, -2, -13, -45, -7, 8, 7, 67, -79, -2, -6, 83, -68, -13,
            0, -9, 16, -14, -3, 83, -78, 11, -16, 79, -85, 4, 78, -43, -10, 3, 0, 19, 25, 5, 11, -12, -1, 6, -15, -2,
            32, -17, -16, 12, -1, -10, 26, -23, -18, 20, 11, 27, -35, 10, -2, -3, -18, 10, -14, 12, -12, -6, -14, 9,
            -15, 2, 5, 4, 53, -60, -6, -7, 14, -10, -7, 69, -52, -3, -18, 10, -7, 0, 63, -38, 15, -16, 12, -1, -10, -18,
            15, 8, -1, -5, -4, 8, 3, -10, -7, 18, -20, 10, -7, 0, 17, -22, 16, 27, -37, 11, -7, 1, 16, -28, 40, -36, -4,
            6, 68, -78, -9, 1, -2, 83, -79, -2, -6, 83, -67, -4, 68, -68, 1, -12, -1, 6, 0, 67, -80, 0, 77, -85, 11, 2,
            68, -78, 11, -9, -6, 77, -54, 11, 40, -85, 11, -11, 12, 3, -4, 53, -14, 9, -15, 2, 5, 4, 53, -60, -6, -7,
            14, -10, -7, 69, -52, -3, -18, 10, -7, 0, 63, -40, 1, 13, -14, -14, 14, -3, 12, -15, 13, -10, -7, -1, -66,
            14, -7, 1, 3, -4, 49, 3, -58, -9, -1, 7, -6, 6, -15, -7, 10, 9, -6, 5, 1, -20, 10, -7, 0, 63, -54, -13, 1,
            61, -66, 14, -7, 1, 3, -4, 52, -57, 1, -10, 14, 44, 1, -5, -8, 8, -1, -10, -6, 8, 10, 15, -16, 12, -1, -10,
            33, -22, -25, 9, -7, 0, 8, 14, -38, -7, 14, -14, -1, -4, 4, -5, 14, 0, 55, 11, -86, 1, 13, 68, -69, -2, -2,
            4, -21, 8, -9, 83, -86, 1, 13, -14, 81, -66, -7, 1, -10, -7, 57, 25, 14, -18, 12, -10, -7, 0, 4, -5, 4, -16,
            -52, -4, 1, -24, 21, 49, 2, -53, 45, 5, -24, -43, 63, 0, -67, -7, 8, -22, 11, 1, 6, -22, 20, -3, 2, -23, 25,
            -12, -4, -13, 4, 17, 2, -15, 70, -1, 4, -6, -28, -9, -4, 75, -85, 4, 78, -72, 1, -16, 83, -67, 0, -3, -9, 3,
            -12, 2, -7, 6, 9, 67, -74, -5, 11, -7, 1, -6, 9, -2, -20, 24, -17, 8, 6, -5, -6, -2, -4, 7, 1, -16, 49, -32,
            -3, -9, 3, -12, 2, -7, 6, 9, 26, -37, 11, -7, 1, 68, -78, -9, 1, -2, 83, -79, -2, -6, 83, -67, -4, 68, -68,
            1, -12, -1, 6, 0, 67, -80, 0, 77, -85, 11, 2, 68, -78, 11, -9, -6, 77, -54, 11, 40, -85, 11, -11, 12, 3, -4,
            53, -13, 1, 62, -58, -9, -1, 7, -6, 6, 54, -52, -14, 9, -15, 2, 5, 4, 53, -58, -7, -7, 68, -52, -4, -16, 68,
            -20, -36, 34, -35, -18, 10, -14, 12, -12, -6, 5, -21, 17, -15, 19, -18, 13, -13, -1, 3, -4, -28, -9, -4, 75,
            -85, 4, 78, -84, 17, -22, 16, 68, -71, -4, -4, 6, -28, -9, -4, 75, -85, 4, 78, -68, 1, -16, -5, -2, 2, 12,
            68, -84, 15, -16, 12, -1, -10, 77, -84, 10, -8, -6, 13, 4, -17, 11, -31, 13, -14, 68, -21, -39, 1, -10, -7,
            9, -18, 20, -13, 1, 62, -58, -9, -1, 7, -6, 6, 54, -52, -14, 9, -15, 2, 5, 4, 53, -58, -7, -7, 68, -52, -4,
            -16, 68, -20, -36, 34, -35, -18, 10, -14, 12, -12, -6, 88, -83, 12, -13, -5, 11, -10, 12, -15, 82, -85, 11,
            2, 68, -66, -14, 9, -15, 2, 5, 4, 41, -42, -13, 0, 7, -4, 1, 35, -38, 6, -14, 6, 1, -15, 82, -87, 20, -12,
            -10, 15, 68, -85, 4, 78, -68, -13, 0, -7, 18, -9, -6, 77, -3, -4, -79, 80, -13, -2, -18, 12, 5, -3, 26, -2,
            -8, 6, -16, 14, 30, -36, -4, 6, 68, -78, -9, 1, -2, 83, -79, -2, -6, 83, -67, -4, 68, -68, 1, -12, -1, 6, 0,
            67, -80, 0, 77, -85, 11, 2, 68, -78, 11, -9, -6, 77, -54, 11, 40, -85, 11, -11, 12, 3, -4, 53, -9, -38, -35,
            12, -8, -4, 6, 41, 26, -16, 6, -28, -9, -4, 75, -85, 4, 78, -72, 1, -16, 83, -87, 12, 3, -19, 86, -73, -2,
            3, -14, 16, -18, 14, -6, -18, 88, -75, -10, 3, 0, -45, -7, 8, 7, 67, -79, -2, -6, 83, -81, 14, -18, -2, 13,
            68, -87, 20, -12, -10, 15, 42, -35, -52, 11, -4, 7, 52, -35, -12, 16, -4, -1, 10, 49, -7, 6, -3, 15, -9,
            -37, -30, -6, -8, -4, 60, 26, -54, 25, 26, -34, -46, 9, -15, 2, 5, 4, 0, -9, 17, -14, -45, -7, 8, 7, 67,
            -79, -2, -6, 83, -71, -4, -6, 9, 67, -68, -13, 1, 62, -58, -9, -1, 7, -6, 6, 54, -52, -14, 9, -15, 2, 5, 4,
            53, -58, -7, -7, 68, -52, -4, -16, 68, -20, -36, 34, -35, -18, 10, -14, 12, -12, -6, 76, 11, -81, 3, 6, 3,
            -19, 13, 68, -78, 11, -11, 5, 68, -84, -3, 2, 12, 68, -74, -12, 83, -74, -11, 82, -69, -2, 1, -10, 10, -18,
            12, 0, 67, -74, -6, 77, -34, -46, 9, -15, 2, 5, 4, 22, -21, -14, 4, 2, 0, -15, -2, 69, -75, 10, 0, 61, 5,
            -21, 22, -14, 13, -18, 13, 27, -34, 4, -1, -2, -10, 8, -34, -48, -1, 3, 6, 13, -15, 2, 22, -31, -12, 68, -7,
            1, -1, 18, -55, -16, -14, -2, 9, -7, 0, 62, -6, 5, -3, 15, -52, -15, -6, 4, -18, 8, 57, -7, 1, -1};

    /**
     * Class names matched case-insensitively against stack frames in findCallerClass: the public
     * ad classes (Play services' AdView, PublisherAdView, PublisherInterstitialAd, SearchAdView and
     * AdLoader, and the copy of InterstitialAd).
     */
    private static final String wrapperClassNameA = com.google.android.gms.ads.AdView.class.getName();
    private static final String wrapperClassNameB = ConnectionHelper2.class.getName();
    private static final String wrapperClassNameC = com.google.android.gms.ads.doubleclick.PublisherAdView.class.getName();
    private static final String wrapperClassNameD = com.google.android.gms.ads.doubleclick.PublisherInterstitialAd.class.getName();
    private static final String wrapperClassNameE = com.google.android.gms.ads.search.SearchAdView.class.getName();
    private static final String wrapperClassNameF = com.google.android.gms.ads.AdLoader.class.getName();

    /**
     * Process-wide handler on the main looper; runOnMainThread and getUserAgent post to it from
     * background threads.
     */
    public static final Handler mainHandler = new SafeHandler(Looper.getMainLooper());
    /**
     * getUserAgent reads and writes this inside synchronized (userAgentLock); null means the value
     * has not been computed yet, and once set it already includes the suffix.
     */
    String userAgentCache;
    /**
     * Starts true and is written only by ScreenReceiver when it sees one of its two actions;
     * isEnabled returns it.
     */
    private boolean screenOn = true;
    /**
     * Per-instance guard so registerScreenReceiver registers at most one receiver for this helper;
     * nothing resets it.
     */
    private boolean receiverRegistered = false;

    /**
     * Monitor for userAgentCache; getUserAgent waits on it while a posted ContextLoadTask runs on
     * the main thread.
     */
    final Object userAgentLock = new Object();

    /**
     * Asks PowerManager, whose service name comes from decodeString, for the interactive state; a
     * missing service counts as screen off.
     */
    private boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(decodeString(104, 125, decodeTable[37]));
        return pm != null && pm.isScreenOn();
    }

    /**
     * Not final, so it is shared mutable state. Many decodeString calls OR it into an argument: in
     * captureScreenshot, 21 | 0x18a gives 415. Reassigning it would change every one of those
     * strings.
     */
    private static int tableOffset = 21;

    /**
     * 从编码表中解码字符串
     */
    private static String decodeString(int lengthKey, int offsetKey, int valueKey) {
        // The arguments are offsets, not values. The result has 109 - lengthKey characters and the
        // first equals 119 - valueKey. Each later character is the previous value minus
        // decodeTable[index] minus 1, with index starting at 950 - offsetKey and rising by one per
        // character. For example, lengthKey 104 gives five characters, which read four table
        // entries after the first. lengthKey must be at most 108, or the first write overruns an
        // empty array.
        byte[] table = decodeTable;
        int length = 109 - lengthKey;
        int index = 949 - offsetKey;
        int pos = 0;
        int value = 119 - valueKey;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = index + -value - 1;
        }
        while (true) {
            index++;
            out[pos] = (byte) value;
            if (pos++ == last) {
                // Each value is cut to a byte; new String(byte[], int) with high byte 0 maps each
                // byte to one char, and intern() makes equal results share an instance.
                return new String(out, 0).intern();
            }
            value = value + -table[index] - 1;
        }
    }

    /**
     * Walks the collection in iteration order and lets putJsonArrayValue convert nested Bundles,
     * Maps, Collections and arrays recursively; an empty collection gives an empty array.
     */
    private JSONArray toJsonArray(Collection<?> c) throws JSONException {
        JSONArray array = new JSONArray();
        for (Object o : c)
            putJsonArrayValue(array, o);
        return array;
    }

    /**
     * Converts each Bundle key through putJsonValue, so nested containers become nested JSON;
     * values are fetched with the untyped Bundle.get.
     */
    private JSONObject bundleToJson(Bundle b) throws JSONException {
        JSONObject json = new JSONObject();
        for (String key : b.keySet())
            putJsonValue(json, key, b.get(key));
        return json;
    }

    /**
     * 在主线程上交给后台执行，否则直接运行
     */
    public static void runSafely(Runnable r) {
        // Off the main thread the runnable runs inline on the caller. On the main thread it goes
        // to TaskRunner.runAsync instead.
        if (Looper.getMainLooper().getThread() != Thread.currentThread())
            r.run();
        else
            TaskRunner.runAsync(r);
    }

    /**
     * Runs inline when already on the main thread, so the runnable finishes before this returns;
     * from any other thread it is queued on mainHandler and runs later.
     */
    public static void runOnMainThread(Runnable r) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread())
            r.run();
        else
            mainHandler.post(r);
    }

    /**
     * Type dispatch shared by toJsonArray and arrayToJson. It checks Bundle, then Map, then
     * Collection, then Object[]; anything else, such as strings, numbers or existing JSON values,
     * goes to JSONArray.put unchanged.
     */
    private void putJsonArrayValue(JSONArray array, Object o) throws JSONException {
        if (o instanceof Bundle) array.put(bundleToJson((Bundle) o));
        else if (o instanceof Map<?, ?>) array.put(mapToJson((Map<String, ?>) o));
        else if (o instanceof Collection<?>) array.put(toJsonArray((Collection<?>) o));
        else if (o instanceof Object[]) array.put(arrayToJson((Object[]) o));
        else array.put(o);
    }

    /**
     * The same dispatch for object members. Only the Collection branch swaps a null key for a
     * fixed decodeString key; the other branches pass key as given. Object[] goes through
     * Arrays.asList and toJsonArray, which converts elements the same way as arrayToJson.
     */
    private void putJsonValue(JSONObject json, String key, Object o) throws JSONException {
        if (o instanceof Bundle) json.put(key, bundleToJson((Bundle) o));
        else if (o instanceof Map<?, ?>) json.put(key, mapToJson((Map<String, ?>) o));
        else if (o instanceof Collection<?>)
            json.put(key != null ? key : decodeString(105, 681, decodeTable[1]), toJsonArray((Collection<?>) o));
        else if (o instanceof Object[])
            json.put(key, toJsonArray(Arrays.asList((Object[]) o)));
        else json.put(key, o);
    }

    public AlertDialog.Builder newDialogBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }

    /** True for a file name ending in an image extension the ad may store (jpg, png, gif, bmp, webp). */
    public boolean isFileTypeSupported(String fileName) {
        // The pattern must match the whole name, with at least one non-whitespace character before
        // the last dot and a case-insensitive extension at the end. So "photo.PNG" passes, while
        // "my photo.png" (has a space) and "photo.jpeg" fail.
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        return fileName.matches("([^\\s]+(\\.(?i)(jpg|png|gif|bmp|webp))$)");
    }

    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // startsWith is case-sensitive. Manufacturer "Acme" with model "Acme X1" returns the model
        // alone, while model "acme X1" gets the manufacturer, a decodeString separator and then
        // the model.
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + decodeString(108, 928, -decodeTable[649]) + model;
        }
    }

    public int[] getTopBottomDp(Activity activity) {
        // Converts getTopBottomPx through AdConfigManager.pxToDp; without a window or content view
        // both values stay 0 from defaultSize.
        int[] px = getTopBottomPx(activity);
        return new int[]{
                AdConfigManager.getInstance().pxToDp(activity, px[0]),
                AdConfigManager.getInstance().pxToDp(activity, px[1])
        };
    }

    public Bitmap captureScreenshot(Context context) {
        try {
            // A non-Activity context gives null. A decor view that has not been laid out has width
            // or height 0, and Bitmap.createBitmap then throws IllegalArgumentException, which the
            // RuntimeException handler logs before returning null.
            if (!(context instanceof Activity)) return null;
            View view = ((Activity) context).getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Re-applies the view's current bounds at the origin so the draw fills the bitmap from
            // its top-left corner.
            view.layout(0, 0, view.getWidth(), view.getHeight());
            view.draw(canvas);
            return bitmap;
        } catch (RuntimeException e) {
            AppLog.error(decodeString(decodeTable[622], tableOffset | 0x18a, decodeTable[231]), e);
            return null;
        }
    }

    public String getTopActivityName(Context context) {
        try {
            // Reads the top activity class of the most recent task. A missing service, an empty
            // list, a null topActivity or any exception yields null; buildErrorReport stores this
            // value.
            ActivityManager am = (ActivityManager) context.getSystemService(decodeString(101, 864, decodeTable[24]));
            if (am == null) {
                return null;
            }
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty()) {
                ActivityManager.RunningTaskInfo task = tasks.get(0);
                if (task != null && task.topActivity != null) {
                    return task.topActivity.getClassName();
                }
            }
            return null;
        } catch (Exception ignored) {
        }
        return null;
    }

    public int parseIntSafe(String str) {
        try {
            // Null, empty or non-numeric input returns 0 after logging, so callers cannot tell a
            // real "0" from a parse failure.
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            AppLog.warn(decodeString(-decodeTable[649], tableOffset | 0xa0, decodeTable[261]) + e);
            return 0;
        }
    }

    public Bitmap loadBitmapFile(Context context, String filename) {
        Preconditions.checkNotEmpty(decodeString(decodeTable[231], 537, decodeTable[47]));
        Bitmap bitmap;
        FileInputStream fis;
        try {
            // Reads from the app's private files directory. BitmapFactory returns null for
            // undecodable content and that null is passed through, while a missing file or other
            // exception is logged and also gives null.
            fis = context.openFileInput(filename);
            bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
        } catch (Exception e) {
            AppLog.error(decodeString(decodeTable[317], 577, decodeTable[231]));
            return null;
        }
        return bitmap;
    }

    String getDeviceInfo() {
        // Fallback user agent for getUserAgent, built from fixed decodeString pieces around OS
        // release, default Locale, device and display build id. The release is skipped when null,
        // and the display id appears only when the device name is non-null.
        StringBuffer sb = new StringBuffer(256);
        sb.append(decodeString(decodeTable[54], 154, decodeTable[789]));
        if (Build.VERSION.RELEASE != null) {
            sb.append(decodeString(108, 928, -decodeTable[649])).append(Build.VERSION.RELEASE);
        }
        sb.append(decodeString(107, 274, decodeTable[813])).append(Locale.getDefault());
        if (Build.DEVICE != null) {
            sb.append(decodeString(107, 274, decodeTable[813])).append(Build.DEVICE);
            if (Build.DISPLAY != null) {
                sb.append(decodeString(102, 160, -decodeTable[649])).append(Build.DISPLAY);
            }
        }
        sb.append(decodeString(decodeTable[106], decodeTable[45], decodeTable[57]));
        return sb.toString();
    }

    public void removeScrollListener(Activity activity, ViewTreeObserver.OnScrollChangedListener listener) {
        // Counterpart of addScrollListener, so it needs the same listener object. It does nothing
        // when the window, decor view or observer is missing.
        Window window = activity.getWindow();
        if (window == null || window.getDecorView() == null || window.getDecorView().getViewTreeObserver() == null)
            return;
        window.getDecorView().getViewTreeObserver().removeOnScrollChangedListener(listener);
    }

    public void logEventIfEnabled(Context context, String eventType, String name, Bundle extras, boolean force) {
        // Forwards to logEvent only while FeatureFlags.flagExtraVessels is on; otherwise the call
        // has no effect.
        if (FeatureFlags.flagExtraVessels.getValue()) {
            logEvent(context, eventType, name, extras, force);
        }
    }

    public boolean registerScreenReceiver(Context context) {
        // Returns true only on the first call for this instance. The receiver is registered on the
        // application context, so it outlives any Activity passed in, and it listens for two
        // actions whose names come from decodeString.
        if (receiverRegistered) return false;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(decodeString(decodeTable[376], tableOffset | 0x2e2, decodeTable[24]));
        intentFilter.addAction(decodeString(decodeTable[171], 857, decodeTable[24]));
        context.getApplicationContext().registerReceiver(new ScreenReceiver(), intentFilter);
        receiverRegistered = true;
        return true;
    }

    public int[] getWidthHeightDp(Activity activity) {
        // Content view width and height in dp; both are 0 before the first layout pass or without
        // a content view.
        int[] px = getContentSizePx(activity);
        return new int[]{
                AdConfigManager.getInstance().pxToDp(activity, px[0]),
                AdConfigManager.getInstance().pxToDp(activity, px[1])
        };
    }

    public AppAvailability createNetworkHelper(Context context) {
        return new AppAvailability(context);
    }

    protected int[] defaultSize() {
        // Fallback for the size helpers. A new array is made on each call, so callers may modify
        // it, and a subclass can override it to supply other defaults.
        return new int[]{0, 0};
    }

    public boolean isAppForegroundUnlocked(Context context) {
        try {
            // All three conditions must hold for this process's own pid: foreground importance, no
            // keyguard restricting input, and isScreenOn. A missing service, no matching process
            // or any Throwable gives false.
            ActivityManager am = (ActivityManager) context.getSystemService(decodeString(101, 864, decodeTable[24]));
            KeyguardManager kgm = (KeyguardManager) context.getSystemService(decodeString(101, 442, decodeTable[6]));
            if (am == null || kgm == null) return false;
            List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
            if (appProcesses == null) return false;
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (android.os.Process.myPid() == appProcess.pid) {
                    return appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            && !kgm.inKeyguardRestrictedInputMode()
                            && isScreenOn(context);
                }
            }
            return false;
        } catch (Throwable t) {
            return false;
        }
    }

    public Bitmap captureView(View view) {
        // Copies the drawing cache so the returned bitmap stays valid after the cache is released
        // by disabling it on the following line.
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

    public DisplayMetrics getDisplayMetrics(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Fills the metrics from the default display of the given WindowManager.
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public PopupWindow newPopupWindow(View view, int w, int h, boolean b) {
        return new PopupWindow(view, w, h, b);
    }

    public String buildErrorReport(Context context, View view, AdSize2 adSize) {
        // Returns null when FeatureFlags.flagMeridianLength is off or JSON building fails. The ad
        // width and height go into a nested object, and the top activity name is stored under a
        // key built with the same decodeString arguments as the ActivityManager service name.
        if (!FeatureFlags.flagMeridianLength.getValue()) return null;
        try {
            JSONObject errorReport = new JSONObject();
            JSONObject adSizes = new JSONObject();
            adSizes.put(decodeString(104, 389, decodeTable[45]), adSize.width);
            adSizes.put(decodeString(103, 921, decodeTable[4]), adSize.height);
            errorReport.put(decodeString(105, 376, decodeTable[16]), adSizes);
            errorReport.put(decodeString(101, 864, decodeTable[24]), getTopActivityName(context));
            if (!adSize.fluid) {
                JSONArray hierarchy = new JSONArray();
                View currentView = view;
                // Walks upward from view only for non-fluid sizes. Each entry records the parent's
                // class and this view's index in it, or -1 when the parent is not a ViewGroup. For
                // example, a view at index 2 of a FrameLayout inside a LinearLayout yields
                // FrameLayout with 2 first, then LinearLayout with the FrameLayout's index. The
                // walk stops at the first parent that is not a View.
                while (currentView != null) {
                    ViewParent parentView = currentView.getParent();
                    if (parentView != null) {
                        int childIndex = -1;
                        if (parentView instanceof ViewGroup) {
                            childIndex = ((ViewGroup) parentView).indexOfChild(currentView);
                        }
                        JSONObject viewDetails = new JSONObject();
                        viewDetails.put(decodeString(105, 677, decodeTable[60]), parentView.getClass().getName());
                        viewDetails.put(decodeString(tableOffset | 0x4a, 550, decodeTable[103]), childIndex);
                        hierarchy.put(viewDetails);
                    }
                    currentView = (parentView != null && parentView instanceof View) ? (View) parentView : null;
                }
                // A view without a parent adds no entries, so the hierarchy key is omitted rather
                // than written as an empty array.
                if (hierarchy.length() > 0) {
                    errorReport.put(decodeString(102, 625, decodeTable[37]), hierarchy);
                }
            }
            return errorReport.toString();
        } catch (JSONException e) {
            AppLog.verbose(decodeString(decodeTable[57], 211, decodeTable[231]), e);
            return null;
        }
    }

    public String getUserAgent(Context context, String suffix) {
        synchronized (userAgentLock) {
            // First try ComponentHolder's table; any exception there leaves the cache null or
            // empty, and the fallbacks below take over.
            if (userAgentCache == null) {
                try {
                    userAgentCache = ComponentHolder.getAbnormalPulseTable().getUserAgent(context);
                } catch (Exception ignored) {
                }

                if (TextUtils.isEmpty(userAgentCache)) {
                    // On a background thread this posts ContextLoadTask to the main thread and
                    // blocks. wait() releases userAgentLock meanwhile, and the loop re-checks on
                    // each wake-up. An interrupt fills the cache from getDeviceInfo and logs it,
                    // which ends the loop.
                    if (!AdConfigManager.getInstance().isMainThread()) {
                        userAgentCache = null;
                        mainHandler.post(new ContextLoadTask(this, context));
                        while (userAgentCache == null) {
                            try {
                                userAgentLock.wait();
                            } catch (InterruptedException ignored) {
                                userAgentCache = getDeviceInfo();
                                AppLog.warn(decodeString(-decodeTable[380], tableOffset | 0x280, -decodeTable[819]) + userAgentCache);
                            }
                        }
                    } else {
                        // On the main thread the WebView value is read directly, and any failure
                        // falls back to getDeviceInfo.
                        try {
                            userAgentCache = getWebViewUserAgent(context);
                        } catch (Exception e) {
                            userAgentCache = getDeviceInfo();
                        }
                    }
                }
                // This runs once, when the cache is filled, so the suffix from that first call
                // stays in the cached value; later calls return it unchanged whatever suffix they
                // pass.
                userAgentCache += decodeString(99, 222, -decodeTable[649]) + suffix + decodeString(108, 928, decodeTable[57]);
            }
            return userAgentCache;
        }
    }

    protected String getWebViewUserAgent(Context context) {
        // Creates a WebView only to read its default user-agent string. WebView must be
        // constructed on the main thread, which is why getUserAgent calls this only there.
        WebView webView = new WebView(context);
        return webView.getSettings().getUserAgentString();
    }

    /**
     * 解析 URL
     */
    public String resolveUrl(Context context, ClickUrlHandler handler, String url) {
        // With no handler the URL is returned untouched. Otherwise only URIs the handler accepts
        // as click paths go through resolveClickUrl, and any exception, including one from a null
        // result, falls back to the original string.
        if (handler == null) return url;
        try {
            Uri uri = Uri.parse(url);
            Uri resolved = handler.isClickPath(uri) ? handler.resolveClickUrl(uri, context) : uri;
            return resolved.toString();
        } catch (Exception e) {
            return url;
        }
    }

    /**
     * 读取流
     */
    public String readStream(InputStreamReader inputStreamReader) throws IOException {
        // Reads until end of stream in 2048-char chunks. The reader stays open for the caller to
        // close, and an IOException propagates with the partial text discarded.
        StringBuilder sb = new StringBuilder(8192);
        char[] cArr = new char[2048];
        int read;
        while ((read = inputStreamReader.read(cArr)) != -1) {
            sb.append(cArr, 0, read);
        }
        return sb.toString();
    }

    /**
     * 去除链接中的参数
     */
    public String stripQuery(String url) {
        // Clears only the query; scheme, authority, path and fragment remain. A URL with path /p,
        // query a=1 and fragment f comes back with path /p and fragment f.
        return Uri.parse(url).buildUpon().query(null).build().toString();
    }

    /**
     * 删除文件
     */
    public void deleteFileSafe(Context context, String string) {
        Preconditions.checkNotEmpty(decodeString(decodeTable[323], 273, decodeTable[62]));
        // Deletes from the app's private files directory; the boolean from Context.deleteFile is
        // not returned, so callers cannot see whether a file existed.
        context.deleteFile(string);
    }

    public String getUserAgentForWebView(ConfigContext configContext, String url) {
        // Returns the click-resolved URL from resolveUrl, using the context and click handler held
        // by configContext; no user-agent work happens here.
        return resolveUrl(configContext.getContext(), configContext.getClickHandler(), url);
    }

    /**
     * 查找调用者类名
     */
    public String findCallerClass(StackTraceElement[] stackTraceElements, String string) {
        // With FeatureFlags.section29 off the loop is skipped and null is returned.
        String resultClassName = null;
        if (FeatureFlags.section29.getValue()) {
            // The loop stops one short of the end so that stackTraceElements[i + 1] exists. The
            // first frame whose method name matches the decodeString value and whose class equals
            // one of the six wrapper names wins, and the frame after it, its caller, supplies the
            // class. For example, if frame 4 matches, frame 5's class is used.
            for (int i = 0; i + 1 < stackTraceElements.length; i++) {
                StackTraceElement currentElement = stackTraceElements[i];
                String currentClassName = currentElement.getClassName();
                if (decodeString(103, 933, decodeTable[52]).equalsIgnoreCase(currentElement.getMethodName()) &&
                        (wrapperClassNameA.equalsIgnoreCase(currentClassName)
                                || wrapperClassNameB.equalsIgnoreCase(currentClassName)
                                || wrapperClassNameC.equalsIgnoreCase(currentClassName)
                                || wrapperClassNameD.equalsIgnoreCase(currentClassName)
                                || wrapperClassNameE.equalsIgnoreCase(currentClassName)
                                || wrapperClassNameF.equalsIgnoreCase(currentClassName))) {
                    resultClassName = stackTraceElements[i + 1].getClassName();
                    break;
                }
            }
            // A caller class whose name contains string is discarded, and null is returned for it
            // as for no match at all.
            if (resultClassName != null && !resultClassName.contains(string)) {
                return resultClassName;
            } else {
                return null;
            }
        }
        return resultClassName;
    }

    /**
     * 解析 URL 参数
     */
    public Map<String, String> parseQueryParams(Uri uri) {
        // A null uri gives null, not an empty map. Names come from ComponentHolder's table; for a
        // repeated name getQueryParameter returns the first value, and the map keeps one entry per
        // name.
        if (uri == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        for (String paramName : ComponentHolder.getAbnormalPulseTable().parseQueryNames(uri)) {
            map.put(paramName, uri.getQueryParameter(paramName));
        }
        return map;
    }

    JSONArray arrayToJson(Object[] os) throws JSONException {
        // Same element conversion as toJsonArray, but over an array; putJsonArrayValue also uses
        // it for nested arrays.
        JSONArray array = new JSONArray();
        for (Object o : os)
            putJsonArrayValue(array, o);
        return array;
    }

    /**
     * Map 转 JSONObject
     */
    public JSONObject mapToJson(Map<String, ?> map) throws JSONException {
        // putJsonValue casts nested maps to Map<String, ?> without a check, so a map with
        // non-String keys fails here when keySet elements are assigned to String. That
        // ClassCastException becomes a JSONException whose message ends with the original message.
        try {
            JSONObject jsonObject = new JSONObject();
            for (String str : map.keySet()) {
                putJsonValue(jsonObject, str, map.get(str));
            }
            return jsonObject;
        } catch (ClassCastException e) {
            throw new JSONException(decodeString(decodeTable[57], 916, decodeTable[261]) + e.getMessage());
        }
    }

    public void addGlobalLayoutListener(
            Activity activity,
            ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener) {
        // Attaches to the decor view's ViewTreeObserver, so the listener fires for layout passes
        // anywhere in the window. It does nothing when the window, decor or observer is missing,
        // and the listener stays until the caller removes it.
        Window window = activity.getWindow();
        if (window == null
                || window.getDecorView() == null
                || window.getDecorView().getViewTreeObserver() == null) return;
        window.getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    public void addScrollListener(Activity activity, ViewTreeObserver.OnScrollChangedListener listener) {
        // Pairs with removeScrollListener, which must receive the same listener object to detach
        // it.
        Window window = activity.getWindow();
        if (window == null
                || window.getDecorView() == null
                || window.getDecorView().getViewTreeObserver() == null) return;
        window.getDecorView().getViewTreeObserver().addOnScrollChangedListener(listener);
    }

    public void startActivitySafely(Context context, Intent intent) {
        try {
            // If the first start throws, for example from a context that needs a new task, one
            // retry adds FLAG_ACTIVITY_NEW_TASK to the same intent. An exception from the retry
            // propagates, and the flag stays on the caller's intent.
            context.startActivity(intent);
        } catch (Throwable t) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public void setUserAgent(Context context, String suffix, WebSettings settings) {
        // Applies the cached user agent, so it can block while getUserAgent waits for the main
        // thread, or build a WebView when called on the main thread.
        settings.setUserAgentString(getUserAgent(context, suffix));
    }

    public void sendSingle(Context context, String str, String str2) {
        // Wraps one URL in a list and goes through sendAll, which creates a single PageDownloader.
        List<String> list = new ArrayList<>();
        list.add(str2);
        sendAll(context, str, list);
    }

    public void logEvent(
            Context context,
            String eventType,
            String name,
            Bundle extras,
            boolean force) {
        // When force is true, extras is changed in place. OS release, SDK level, device name,
        // eventType, package name and the joined FeatureFlags entries overwrite any same-named
        // keys the caller set, and they remain in the caller's Bundle afterwards.
        if (force) {
            // The application context is preferred for the package name; a context that returns
            // null for it is used directly.
            Context appContext = context.getApplicationContext();
            if (appContext == null) {
                appContext = context;
            }
            extras.putString(decodeString(107, 826, decodeTable[36]), Build.VERSION.RELEASE);
            extras.putString(decodeString(106, tableOffset | 0xc0, decodeTable[24]), String.valueOf(Build.VERSION.SDK_INT));
            extras.putString(decodeString(103, tableOffset | 0x102, decodeTable[62]), ComponentHolder.getMeridianTable().getDeviceName());
            extras.putString(decodeString(107, 678, decodeTable[18]), eventType);
            extras.putString(decodeString(104, 937, decodeTable[24]), appContext.getPackageName());
            extras.putString(decodeString(105, 618, decodeTable[130]), TextUtils.join(
                    decodeString(108, 928, decodeTable[376]),
                    FeatureFlags.getEntries()));
        }
        // Builds a URI from a scheme and path from decodeString plus a name parameter, then
        // appends every extra. extras.getString yields null for values that are not Strings.
        Uri.Builder builder = new Uri.Builder()
                .scheme(decodeString(104, 435, decodeTable[4]))
                .path(decodeString(decodeTable[113], 726, -decodeTable[380]))
                .appendQueryParameter(decodeString(107, 619, decodeTable[103]), name);
        for (String key : extras.keySet()) {
            builder.appendQueryParameter(key, extras.getString(key));
        }
        // Delivery goes through the ComponentHolder table's sendSingle with eventType and the
        // built URI as text.
        ComponentHolder.getMeridianTable().sendSingle(context, eventType, builder.toString());
    }

    public void sendAll(Context context, String str, List<String> list) {
        // One PageDownloader per URL, each scheduled separately; an empty list sends nothing.
        for (String str2 : list) {
            PageDownloader pageDownloader = new PageDownloader(context, str, str2);
            pageDownloader.schedule();
        }
    }

    public void sendAllWithExtra(Context context, String eventType, List<String> list, String suffix) {
        // Same as sendAll, except each PageDownloader also receives suffix.
        for (String str3 : list) {
            PageDownloader pageDownloader = new PageDownloader(context, eventType, str3, suffix);
            pageDownloader.schedule();
        }
    }

    public void configureConnection(Context context, String suffix, boolean followRedirects, HttpURLConnection connection) {
        // Same as configureConnectionCached with HTTP caching turned off.
        configureConnectionCached(context, suffix, followRedirects, connection, false);
    }

    public void setConnectionHeaders(Context context, String suffix, boolean followRedirects, HttpURLConnection connection, String acceptEncoding) {
        // Uses the same one-minute timeouts and caching off as configureConnectionCached. The
        // header named by decodeString(99, 385, decodeTable[20]) receives acceptEncoding here
        // instead of the user agent.
        connection.setConnectTimeout(60000);
        connection.setInstanceFollowRedirects(followRedirects);
        connection.setReadTimeout(60000);
        connection.setRequestProperty(decodeString(99, 385, decodeTable[20]), acceptEncoding);
        connection.setUseCaches(false);
    }

    public void configureConnectionCached(
            Context context,
            String suffix,
            boolean followRedirects,
            HttpURLConnection connection,
            boolean useCache) {
        // Must run before the connection connects, since timeouts, redirects, request properties
        // and caching cannot be changed afterwards. 60000 ms means one minute for both connect and
        // read. getUserAgent may block the calling thread on its first use.
        connection.setConnectTimeout(60000);
        connection.setInstanceFollowRedirects(followRedirects);
        connection.setReadTimeout(60000);
        connection.setRequestProperty(decodeString(99, 385, decodeTable[20]), getUserAgent(context, suffix));
        connection.setUseCaches(useCache);
    }

    public boolean isEnabled() {
        // Reports the last screen state seen by ScreenReceiver. It stays true if no matching
        // broadcast has arrived or registerScreenReceiver was never called.
        return screenOn;
    }

    public boolean hasRequiredActivityConfig(Context context) {
        boolean ok = true;

        // Resolves an activity class named by decodeString inside the caller's own package. If it
        // is not declared, the method logs and returns false without checking any flags.
        final Intent intent = new Intent();
        // The negated table entry serves as lengthKey directly and, ORed with 0x196, as offsetKey.
        int key = -decodeTable[380];
        intent.setClassName(context, decodeString(key, key | 0x196, decodeTable[12]));
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null || info.activityInfo == null) {
            byte seed = decodeTable[45];
            AppLog.warn(decodeString(seed, seed | 0x79, decodeTable[261]));
            ok = false;
        } else {
            // Each of the seven configChanges bits is checked on its own, so every missing bit is
            // logged through this format string before false is returned. Only a declaration with
            // all seven bits set returns true.
            String str = decodeString(decodeTable[103], tableOffset | 0x160, decodeTable[12]);
            if ((info.activityInfo.configChanges & ActivityInfo.CONFIG_KEYBOARD) == 0) {
                AppLog.warn(String.format(str, decodeString(101, 928, decodeTable[6])));
                ok = false;
            }
            if ((info.activityInfo.configChanges & ActivityInfo.CONFIG_KEYBOARD_HIDDEN) == 0) {
                AppLog.warn(String.format(str, decodeString(tableOffset | 0x4a, decodeTable[18], decodeTable[6])));
                ok = false;
            }
            if ((info.activityInfo.configChanges & ActivityInfo.CONFIG_ORIENTATION) == 0) {
                AppLog.warn(String.format(str, decodeString(98, 825, decodeTable[36])));
                ok = false;
            }
            if ((info.activityInfo.configChanges & ActivityInfo.CONFIG_SCREEN_LAYOUT) == 0) {
                AppLog.warn(String.format(str, decodeString(97, 674, decodeTable[16])));
                ok = false;
            }
            if ((info.activityInfo.configChanges & ActivityInfo.CONFIG_UI_MODE) == 0) {
                AppLog.warn(String.format(str, decodeString(103, 869, decodeTable[29])));
                ok = false;
            }
            if ((info.activityInfo.configChanges & ActivityInfo.CONFIG_SCREEN_SIZE) == 0) {
                AppLog.warn(String.format(str, decodeString(99, 946, decodeTable[16])));
                ok = false;
            }
            if ((info.activityInfo.configChanges & ActivityInfo.CONFIG_SMALLEST_SCREEN_SIZE) == 0) {
                AppLog.warn(String.format(str, decodeString(91, 886, decodeTable[16])));
                ok = false;
            }
        }
        return ok;
    }

    /**
     * 保存 Bitmap 文件
     */
    public boolean saveBitmapFile(Context context, Bitmap bitmap, String str) {
        // Writes a PNG in MODE_PRIVATE, replacing any file of that name; PNG is lossless, so the
        // quality of 100 has no effect. On success the bitmap is recycled, so the caller must not
        // draw it afterwards. On failure the method logs, returns false and leaves the bitmap
        // unrecycled.
        Preconditions.checkNotEmpty(decodeString(decodeTable[261], 815, decodeTable[16]));
        try {
            FileOutputStream fos = context.openFileOutput(str, Context.MODE_PRIVATE);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            bitmap.recycle();
        } catch (Exception e) {
            AppLog.error(decodeString(92, 431, decodeTable[231]), e);
            return false;
        }
        return true;
    }

    public boolean hasPermission(PackageManager packageManager, String packageName, String requestedPermission) {
        int checkResult;
        // Works for any installed package name, not only this app. Any result other than
        // PERMISSION_GRANTED gives false, including for an unknown package.
        checkResult = packageManager.checkPermission(requestedPermission, packageName);
        if (PackageManager.PERMISSION_GRANTED == checkResult) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否可被分配
     */
    public boolean isClassAssignable(ClassLoader classLoader, Class<?> clazz, String className) {
        try {
            // initialize=false loads the class without running its static initializer. The check
            // passes when the class is clazz or a subtype of it; a missing class, a linkage error
            // or any other Throwable gives false.
            Class<?> loadedClazz = Class.forName(className, false, classLoader);
            if (clazz.isAssignableFrom(loadedClazz)) {
                return true;
            } else {
                return false;
            }
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * 获取内容尺寸（未转 DP）
     */
    public int[] getContentSizePx(Activity activity) {
        // Measures the android.R.id.content frame rather than the whole decor view. Before the
        // first layout pass both values are 0, and with no window or content view it returns
        // defaultSize.
        Window window = activity.getWindow();
        if (window != null) {
            View contentView = window.findViewById(android.R.id.content);
            if (contentView != null) {
                return new int[]{contentView.getWidth(), contentView.getHeight()};
            }
        }
        return defaultSize();
    }

    /**
     * 生成随机 ID
     */
    public String generateRandomId() {
        // 随机生成 UUID
        UUID uuid = UUID.randomUUID();
        // toByteArray gives the minimal two's-complement bytes of each half, up to 8. new
        // BigInteger(1, ...) reads them as unsigned, so a half equal to -1 (the single byte 0xFF)
        // prints as 255 rather than -1.
        byte[] leastSignificantBytes = BigInteger.valueOf(uuid.getLeastSignificantBits()).toByteArray();
        byte[] mostSignificantBytes = BigInteger.valueOf(uuid.getMostSignificantBits()).toByteArray();

        String result = new BigInteger(1, leastSignificantBytes).toString();

        // Each pass digests both halves and keeps the first 8 digest bytes as an unsigned decimal
        // of up to 20 digits. If the digest algorithm is unavailable, the value from the UUID half
        // above is returned instead.
        for (int i = 0; i < 2; i++) {
            try {
                MessageDigest messageDigest =
                        MessageDigest.getInstance(decodeString(106, tableOffset | 0x282, decodeTable[789]));
                messageDigest.update(leastSignificantBytes);
                messageDigest.update(mostSignificantBytes);

                byte[] digestBytes = new byte[8];
                System.arraycopy(messageDigest.digest(), 0, digestBytes, 0, 8);
                result = new BigInteger(1, digestBytes).toString();
            } catch (NoSuchAlgorithmException e) {
            }
        }
        return result;
    }

    /**
     * 检查格式是否有效
     */
    public boolean isValidFormat(String str) {
        // Null or empty is false; otherwise the whole string must match a pattern from
        // decodeString. One table entry serves as lengthKey and, ORed with 0x221, as offsetKey.
        if (TextUtils.isEmpty(str)) {
            return false;
        } else {
            byte seed = decodeTable[369];
            return str.matches(decodeString(seed, seed | 0x221, decodeTable[54]));
        }
    }

    /**
     * 获取顶部和底部的像素值
     */
    public int[] getTopBottomPx(Activity activity) {
        // Top and bottom edges of the content view relative to its parent, in pixels; {0, 0} from
        // defaultSize when there is no window or content view.
        Window window = activity.getWindow();
        if (window != null) {
            View contentView = window.findViewById(android.R.id.content);
            if (contentView != null) {
                return new int[]{contentView.getTop(), contentView.getBottom()};
            }
        }
        return defaultSize();
    }

    /**
     * An inner, non-static class so that onReceive can write the outer screenOn; only
     * registerScreenReceiver creates it through the private constructor. It uses its own table and
     * decoder, separate from decodeTable.
     */
    final class ScreenReceiver extends BroadcastReceiver {
        /**
         * Read by decodeActionName. Entries 8 and 9 also serve as the call arguments in onReceive,
         * so editing them changes which ranges are read.
         */
        private static final byte[] encodedActions = {82, -121, 38, 29, -18, 5, -19, -2, 1, 0, 49, -64, -10, -11, 10, -14, -11, 65, -56, -7, -22, 6, -11, -4, 59, -42, 11, -20, 8, -5, -14, -22, 11, 4, -5, -18, 5, -19, -2, 1, 0, 49, -64, -10, -11, 10, -14, -11, 65, -56, -7, -22, 6, -11, -4, 59, -44, -3, 9, -18, -18, 10, -7, 8, -19, 9, -14, -11};
        private static int decodeKey = 65;

        private ScreenReceiver() {
        }

        /**
         * 从编码表中解码广播动作名
         */
        private static String decodeActionName(int offset, int charCode, int length) {
            // Produces length * 2 + 32 characters. The first is charCode * 2 + 97. Each next one
            // subtracts encodedActions[index] and 5 from the previous value, with the first read
            // at index 35 - offset * 31 and rising by one each step. Values are cut to 8 bits and
            // mapped to chars with high byte 0.
            int size = length * 2 + 32;
            int value = charCode * 2 + 97;
            int index = 34 - offset * 31;
            byte[] table = encodedActions;
            int pos = 0;
            byte[] out = new byte[size];
            int last = size - 1;
            if (table == null) {
                value = value + -index - 5;
            }
            while (true) {
                index++;
                out[pos] = (byte) value;
                if (pos == last) {
                    return new String(out, 0);
                }
                pos++;
                value = value + -table[index] - 5;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both action names are rebuilt and interned on every broadcast. The two calls pass
            // encodedActions[8] and [9] in swapped positions, which gives a different start offset
            // and length. A null or unrelated action matches neither branch and leaves screenOn
            // unchanged.
            if (decodeActionName(encodedActions[9], encodedActions[9], encodedActions[8]).intern().equals(intent.getAction())) {
                screenOn = true;
            } else if (decodeActionName(encodedActions[8], encodedActions[9], encodedActions[9]).intern().equals(intent.getAction())) {
                screenOn = false;
            }
        }
    }
}
