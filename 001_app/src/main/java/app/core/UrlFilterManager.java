/*
 * Filters web pages opened in Android browsers by checking each URL against a category-based URL
 * checker and replacing blocked pages with block-page content. URLs arrive by several routes:
 * proxied requests through serve, URLs that embed another URL through matches, rows changing in
 * browser content providers through BookmarkObserver and dispatchUrl, and address-bar text
 * captured by AccessibilityUrlMonitor. Every route ends in serveUrl, which hands a ResourceEntry
 * to pageFetcher. It then either streams the replacement to the proxy client, or saves it to a
 * file and reopens the browser on the local PAC address. applyEnabled(true) starts the local HTTP
 * server, proxy controller, content observers, package receiver and accessibility handler, and the
 * running flag gates every entry point. recentRequests lets dispatchUrl skip a URL the proxy saw
 * within the last ten seconds, and recentHosts lets serve act on marker URLs from hosts that
 * recently got verdict 2.
 */
package app.core;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Browser;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;

import com.dorrarex.components.accessibility.AccessibilityHandlerType;
import com.dorrarex.components.urlchecker.StatisticsSender;
import com.dorrarex.components.urlchecker.UrlChecker;
import com.dorrarex.components.urlchecker.UrlCheckerClientEnum;
import com.dorrarex.components.urlchecker.UrlInfo;
import com.dorrarex.components.urlfilter.ExclusionList;
import com.dorrarex.components.urlfilter.UrlFilterHandler;
import com.dorrarex.components.urlfilter.httpserver.CallbackRequestHandler;
import com.dorrarex.components.urlfilter.httpserver.SimpleHttpServer;
import com.dorrarex.components.webfilter.ProxySettings;
import com.dorrarex.components.webfilter.Request;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves as the proxy's request handler (serve, matches, getName) and as a process listener. It
 * also owns the enable/disable life cycle for every URL source below.
 */
public class UrlFilterManager implements RequestHandler2, ProcessListener {
    /**
     * Delta table read by decodeString. Every string constant in this class is rebuilt from a
     * slice of it, so changing, inserting or removing any byte alters those strings.
     */
    private static final byte[] stringTable = {15, -125, 109, 15, -2, 20, -14, -68, 37, 2, 15, -15, 13, -1, -62, 52, 14, -9, 15, -2, -5, -4, -53, 53, 17, -2, 9, -3, -13, 14, 44, -2, 5, -7, 2, 6, -77, 73, 13, 1, -3, -79, 68, 10, -2, -3, 10, 7, -68, 13, 0, 7, -14, 10, 7, -57, -10, 1, 53, 13, -1, -62, 54, 6, 11, -2, -1, -7, -54, 53, 4, 16, -18, -50, 53, 17, -2, 9, -3, -13, 14, -66, 58, 2, 11, 2, -4, 4, 8, -4, 22, -12, -5, 13, 0, -63, 60, -5, 13, 13, 0, 7, -14, 10, 7, -57, -10, 1, 53, 13, -1, -62, 59, 13, -16, -52, 70, -13, 10, 6, -13, -54, 63, -6, 3, -5, 3, 23, -74, 53, 17, -2, 9, -3, -13, 14, -66, 52, 14, 1, -3, 3, -11, 18, -6, 9, 36, -2, 13, -6, 0, -31, -11, 77, -2, 3, -5, -68, 40, 31, -1, 9, 5, -69, -8, 36, 38, 11, -2, -1, -7, -53, 49, -2, 9, -3, -13, 14, -48, 35, 18, -10, 14, -12, 12, 6, -14, 3, 9, -9, 7, -1, -2, -5, -75, 30, -28, 32, -30, 66, 14, -9, -67, 67, 14, 1, -3, 3, -11, 18, -6, -74, 2, 29, -28, 18, 13, 1, -3, -53, -10, 1, 3, 2, 6, -8, 3, -1, 3, -1, 4, 10, -42, 38, 20, 13, 5, -15, 15, 2, -14, 0, -54, 43, 19, 12, -11, 34, -10, 14, -16, -49, 35, 12, -16, 4, 1, -10, -49, -10, 14, -4, -3, 11, 1, -9, 7, 0, -14, 6, 2, 10, -4, -3, 0, 11, 4, -11, 9, -5, 0, -53, 59, 13, -6, 0, 13, 1, -3, -32, 3, -2, 4, -16, 19, -1, 1, -15, 48, -3, -64, 58, 45, 0, 7, -14, 10, 7, -70, 40, 38, -8, -10, -42, -25, 85, -14, 20, -3, -68, 58, 13, -6, 0, -48, -26, 68, 6, -6, 18, 2, -13, 16, -54, 57, 0, -13, -56, 12, -45, 59, 30, 20, -14, -42, -25, 56, 15, 0, -55, -11, 20, -2, -15, 47, 34, 8, -85, 19, -1, 2, 1, -16, 18, 2, 9, -6, 6, 3, -7, -1, -15, 40, 7, 8, -73, 58, 45, 0, 1, -8, -1, 18, -10, 7, 0, -51, -25, 68, 10, 4, 5, -13, -90, 1, 51, -26, 36, 12, -11, 18, 6, -8, -10, -36, 41, 13, -6, 0, -43, 49, 6, -18, 11, -2, -5, -34, 3, 12, 3, 1, 41, -35, 17, -19, 1, 22, 17, -15, -35, 41, 13, -6, 0, -43, 21, -5, 3, 2, -1, 1, 23, 10, -43, 1, 71, 13, 1, -3, -53, -10, 1, 73, 1, 1, -72, 74, -67, -4, 66, 4, -10, -55, 38, -1, -34, 58, 13, -6, 0, -55, -4, 69, 2, -1, -8, -5, 18, -69, 55, 17, -15, -65, 29, -51, -2, 20, -14, -68, 35, 4, 16, 4, -17, 1, 10, -45, 32, -30, 34, 14, -9, -35, 32, -30, 36, 1, -6, 3, -5, 12, -75, 71, 7, -10, 7, 13, -82, 68, 13, -1, -10, 8, 6, -12, 20, -10, 7, 0, 13, 0, 7, -14, 10, 7, -57, -10, 1, 53, 13, -1, -62, 52, 19, 3, -1, -68, 53, 17, -2, 9, -3, -13, 14, -66, 58, 2, 11, 2, -4, 4, 8, 16, 1, -3, -6, -55, 72, -4, 7, -17, 6, -58, 61, -5, 13, 0, -64, 68, 3, -12, -1, 13, -1, 4, 0, 5, -13, 0, -53, 67, -1, -6, 14, -9, 15, -2, -5, -4, -53, 60, 6, 7, -14, 10, 7, -69, 52, 3, 18, -10, 7, 0, -63, 35, -14, 3, 9, -9, 7, -1, 27, -29, 4, 1, 2, 0, 45, -16, -32, 46, 1, -3, 3, -11, 18, -6, -21, 32, -10, 4, -2, 12, 6, -10, 14, -4, -3, 11, 1, -9, 7, 0, -14, 6, 2, 10, -4, -3, 0, -53, 59, 13, -6, 0, 31, -13, 14, -68, 21, 39, -1, 10, 7, -2, -5, 6, 6, 3, -10, -67, 23, -1, 1, -19, -5, 13, -15, 4, 11, 4, -11, 9, -5, 0, -4, 18, -14, 7, -1, -54, 67, -1, -6, 14, -9, 15, -2, -5, -4, -53, 60, 6, 7, -14, 10, 7, -69, 52, 3, 18, -10, 7, 0, -63, 41, -12, -3, 19, 61, -1, 11, -67, 13, -1, -62, 52, 14, -9, 15, -2, -5, -4, -53, 53, 17, -2, 9, -3, -13, 14, -67, 52, 16, 1, -3, -2, -5, -1, 20, -10, 7, 0, -14, 11, -4, 13, 0, 7, -14, 10, 7, -57, -10, 1, 53, 13, -1, -62, 64, -3, 13, -11, -58, 53, 17, -2, 9, -3, -13, 14, -66, 58, 2, 11, 2, -4, 4, 8, 16, 1, -3, -6, -55, 72, -4, 7, -17, 6, -58, 61, -5, 13, 0, -63, 67, -1, -6, 13, 0, 7, -14, 10, 7, -57, -10, 1, 53, 13, -1, -62, 52, 14, -9, 15, -2, -5, -4, -53, 54, 6, 11, -2, -1, -7, -54, 53, 17, -2, 9, -3, -13, 14, -66, 58, 2, 11, 2, -4, 4, 8, -14, 20, -3, -68, 58, 13, -6, 0, 13, 0, 7, -14, 10, 7, -57, -10, 1, 53, 13, -1, -62, 52, 14, -9, 15, -2, -5, -4, -53, 54, 6, 11, -2, -1, -7, -54, 53, 17, -2, 9, -3, -13, 14, -66, 52, 14, 1, -3, 3, -11, 18, -6, 9, 13, 0, 7, -14, 10, 7, -57, -10, 1, 53, 13, -1, -62, 70, -13, -1, -52, 52, 14, -9, 15, -2, -5, -4, -53, 52, 16, 1, -65, 70, -16, 17, -2, 9, -3, -13, 14, -67, 53, 17, -2, 9, -3, -13, 14, -66, 58, 2, 11, 2, -4, 4, 8, 24, -4, 60, -2, -5, 17, -23, -2, 20, 9, -10, 5, -15, 14, 8, -79, 52, 24, -72, 20, 32, 24, -72, -1, 7, -3, 22, -21, 0, 24, -4, -21, 89, -64, 66, -31, 24, -73};
    /**
     * Mixed into decodeString arguments throughout the class; no code here assigns it after its
     * declaration.
     */
    private static int seed = 142;
    /**
     * Bit 1 means the proxy settings belong to someone else. Bits 2 and 4 select the header test
     * in shouldFilterRequest. The constructor rejects bit 1 combined with either of the others.
     */
    private final int flags;
    /**
     * True when flags bit 1 is clear. Only then are proxySettings and proxyController created, and
     * the onBrowser* methods return at once when it is false.
     */
    private final boolean ownsProxySettings;
    private final Context context;
    private final UrlChecker urlChecker;
    /**
     * Receives onEvent after successful dispatches and observer registration, and onEventCode(-1)
     * on a SecurityException. countingCallback also forwards to it.
     */
    private EventListener2 resultCallback;
    /**
     * Gets one ResourceEntry per URL in serveUrl. It is either the listener passed to the
     * constructor or a UrlCheckFetcher around the fetch handler.
     */
    private final ResourceEntryListener pageFetcher;
    private final UrlResultListener verdictListener;
    /**
     * Wraps resultCallback for NetworkFilter so the last error code it reported can be read back;
     * onBrowserPaused and onBrowserResumed skip reapplying the proxy while that code is -2.
     */
    private final CountingCallback countingCallback;
    /**
     * Written only inside the synchronized applyEnabled; every entry point reads it through
     * isRunning or isFilteringEnabled before doing work.
     */
    private boolean running;
    /**
     * Guards context.registerReceiver and unregisterReceiver so each runs at most once per enable
     * cycle, since unregistering a receiver that is not registered throws.
     */
    private boolean receiverRegistered;
    private JsonIntentHandler notifier;
    /**
     * Created and started on enable, stopped and set to null on disable; buildPacUrl reads its
     * port and so needs it non-null.
     */
    private SimpleHttpServer httpServer;
    /**
     * Built once per enable from the server port; serveUrl opens it in the browser after saving
     * replacement content to a file.
     */
    private String pacUrl;
    private ProxySettings proxySettings;
    private NetworkFilter proxyController;
    /**
     * Set on enable from the caller's listener, cleared on disable; serveUrl calls its onUpdate
     * when a local URL carries a particular marker.
     */
    private UpdateListener stateListener;
    /**
     * Taken from browserWatcher when one is available, else null; passed to each new
     * SimpleHttpServer.
     */
    private CallbackRequestHandler requestHandler;
    private NetworkCallbackHandler browserWatcher;
    /**
     * Registered for package broadcasts while filtering runs; it holds a reference back to this
     * manager.
     */
    private BroadcastReceiver stateReceiver = new PackageChangeReceiver(this);
    private String localProxyAuthority;
    /**
     * Compiled in the constructor only when isProxyConfigMissing was true at that moment; matches
     * uses group 1 of it to pull an embedded URL out of a request URL.
     */
    private Pattern urlPattern;

    /**
     * Decides the outcome for verdict 0 in isBlockedVerdict; it starts false.
     */
    private boolean blockUncategorized;
    /**
     * Bit set of blocked categories, ANDed with a UrlInfo's categories for verdicts 1 and 2.
     */
    private long categoryMask;
    /**
     * Maps a request URL to when serve last saw it. dispatchUrl removes and skips any URL found
     * here, and purgeOldRequests drops entries older than ten seconds.
     */
    final Map<String, Long> recentRequests = Collections.synchronizedMap(new HashMap<String, Long>());
    /**
     * ContentObservers registered by registerBrowserObservers; applyEnabled(false) unregisters
     * each one and empties the list.
     */
    private List<ContentObserver> observers = new ArrayList<>();

    /**
     * These content URIs are built at class load before the static browser arrays below.
     * BrowserInfo.browsers reads them while initialising, so they must stay declared above
     * primaryBrowserPackages or those entries would see null.
     */
    private static final Uri historyUri = Uri.parse(decodeString(stringTable[112], 201, 166));
    private static final Uri bookmarkUri = Uri.parse(decodeString(stringTable[112], 98, 154));
    private static final Uri searchUri = Uri.parse(decodeString(stringTable[112], 149, 156));
    private static final Uri defaultUri = Uri.parse(decodeString(stringTable[112], 918, seed | 0x11));
    private static final Uri tabsUri = Uri.parse(decodeString(stringTable[112], stringTable[23], seed + 4));
    private static final Uri cookiesUri = Uri.parse(decodeString(stringTable[112], 438, 166));
    private static final Uri sharedUri = Uri.parse(decodeString(stringTable[112], 868, 152));
    /**
     * Bytes written in front of every replacement body in writeHeaderAndCopy, encoded with the
     * platform default charset.
     */
    private final static byte[] prefixBytes = decodeString(stringTable[197], stringTable[197] | 0x289, stringTable[50]).getBytes(Charset.defaultCharset());
    /**
     * Used only in flags bit 2 mode: a request is filtered when its header starts with any of
     * these three prefixes.
     */
    private static final String[] allowedPrefixes = new String[]{
            decodeString(stringTable[8], 715, 192),
            decodeString(stringTable[670], 720, 194),
            decodeString(-stringTable[196], 937, 180)};
    /**
     * matches applies urlPattern only to URLs containing one of these two strings.
     */
    private final static String[] blockedHosts = {decodeString(-stringTable[325], -stringTable[325] | 0x301, 185), decodeString(stringTable[197], 340, 182)};
    /**
     * serve answers 1 for a URL whose fragment contains any of these, provided it starts with a
     * recently recorded host. The second entry is built from the same arguments as serveUrl's
     * marker file name, so it yields the same string.
     */
    private final static String[] blockedMarkers = {decodeString(-stringTable[14], 878, 189),
            decodeString(-stringTable[482], 282, 180),
            decodeString(stringTable[334], 405, 168),
            decodeString(stringTable[334], 168, 180)};
    /**
     * Filled in the static block with the package of each BrowserInfo.browsers entry, in the same
     * order. Several entries share a package, so the array can hold duplicates.
     */
    private final static String[] primaryBrowserPackages = new String[BrowserInfo.browsers.length];
    private final static String[] secondaryBrowserPackages = new String[BrowserInfo.secondaryBrowsers.length];

    static {
        // One running index per array; it is reset before the second loop so both arrays fill from
        // slot 0.
        int i = 0;
        for (BrowserInfo info : BrowserInfo.browsers)
            primaryBrowserPackages[i++] = info.packageName;
        i = 0;
        for (BrowserInfo info : BrowserInfo.secondaryBrowsers)
            secondaryBrowserPackages[i++] = info.packageName;
    }

    /**
     * Authorities whose last check returned verdict 2, with when they were recorded;
     * recordRecentHost expires entries after five seconds.
     */
    private final List<RecentHost> recentHosts = new ArrayList<>();

    /**
     * Pages go to the caller's ResourceEntryListener directly; no UrlFilterHandler is involved.
     */
    public UrlFilterManager(Context context, int appId, StatisticsSender statSender, ResourceEntryListener listener, int flags, ProxySettings sharedSettings, EventListener2 callback, UrlResultListener verdicListener) {
        this(context, appId, statSender, null, listener, flags, sharedSettings, callback, null, verdicListener);
    }

    /**
     * pageFetcher becomes a UrlCheckFetcher around fetchHandler, so block pages come from that
     * handler.
     */
    public UrlFilterManager(Context context, int appId, StatisticsSender sender, UrlFilterHandler fetchHandler, int flags, ProxySettings sharedSettings, EventListener2 callback, UrlResultListener verdictListener) {
        this(context, appId, sender, fetchHandler, null, flags, sharedSettings, callback, null, verdictListener);
    }

    /**
     * Both public constructors pass a null UrlCheckListener and exactly one of handler or
     * listener. sharedSettings must be non-null, since its hosts are set even when the manager
     * does not own the proxy settings.
     */
    private UrlFilterManager(Context context, int appId, StatisticsSender sender, UrlFilterHandler handler, ResourceEntryListener listener, int flags, ProxySettings sharedSettings, EventListener2 callback, UrlCheckListener checkListener, UrlResultListener verdictListener) {
        // flag 1 can't be combined with flags 2 or 4
        if ((flags & 1) != 0) {
            // For example flags 3 or 5 throw, while 1, 2, 4 and 6 pass; with 6, bit 4 wins in
            // shouldFilterRequest because it is tested first.
            if ((flags & 2) != 0 || (flags & 4) != 0) {
                throw new IllegalArgumentException(decodeString(stringTable[247] - 1, seed | 0x140, seed | 0x21));
            }
        }
        // Points both the Wi-Fi and mobile proxy host of the given settings at the local proxy
        // host.
        String localHost = ProxySettings.ProxyData.LOCAL.getHost();
        sharedSettings.setWifiHost(localHost);
        sharedSettings.setMobileHost(localHost);
        this.resultCallback = callback;
        this.countingCallback = new CountingCallback(resultCallback);
        this.context = context;
        this.notifier = new JsonIntentHandler(context);
        // A supplied listener takes precedence; otherwise the fetch handler, possibly null, is
        // wrapped.
        if (listener != null)
            this.pageFetcher = listener;
        else
            this.pageFetcher = new UrlCheckFetcher(handler);
        this.flags = flags;
        this.verdictListener = verdictListener;
        this.urlChecker = new UrlChecker(sender, appId, checkListener);
        // When false, proxySettings and proxyController stay null, and isProxyConfigMissing relies
        // on the null check to avoid touching proxySettings.
        this.ownsProxySettings = (flags & 1) == 0;
        if (ownsProxySettings) {
            proxySettings = ProxySettings.getInstance(context, null, 0, null, 0);
            proxyController = new NetworkFilter(context, countingCallback);
        }
        // Evaluated after proxyController is set. A manager without its own proxy always compiles
        // the pattern, because the null proxyController makes the test true.
        if (isProxyConfigMissing()) {
            urlPattern = Pattern.compile(decodeString(stringTable[50], stringTable[50], stringTable[50] | 0xa1));
        }
        // Without a NetworkCallbackHandler, requestHandler stays null and browserWatcher is never
        // toggled in applyEnabled.
        if (NetworkCallbackHandler.isAvailable(context)) {
            browserWatcher = new NetworkCallbackHandler(context, this);
            requestHandler = browserWatcher.getRequestHandler();
        }
    }

    String buildPacUrl() {
        // The prefix followed by the server's port, e.g. port 8080 gives the prefix then "8080".
        // isIgnoredUrl tests URLs against this same prefix.
        return decodeString(stringTable[779], stringTable[779] | 0x2af, 183) + httpServer.getLocalPort();
    }

    /**
     * For example a mask of 0b0101 blocks pages whose categories include bit 0 or bit 2.
     */
    public void setCategoryMask(long newCategories) {
        this.categoryMask = newCategories;
    }

    /**
     * Returns false for null. Verdict 0 follows blockUncategorized, verdicts 1 and 2 are blocked
     * when any category bit is in the mask, and any other verdict passes. Example: verdict 1,
     * categories 0b0110, mask 0b0100 gives 0b0100, so blocked; with mask 0b1000 the AND is 0, so
     * allowed.
     */
    private boolean isBlockedVerdict(UrlInfo urlInfo) {
        if (urlInfo == null) return false;
        switch (urlInfo.mVerdict) {
            case 0:
                return blockUncategorized;
            case 1:
            case 2:
                return (urlInfo.mCategories & categoryMask) != 0;
            default:
                return false;
        }
    }

    /**
     * Immutable pair of a host string and the time in milliseconds it was recorded.
     */
    static class RecentHost {
        final String host;
        final long timestamp;

        public RecentHost(String host, long timestamp) {
            this.host = host;
            this.timestamp = timestamp;
        }
    }

    /**
     * A plain prefix test against each stored authority, so stored host a.example matches
     * a.example/path; expired entries are not removed here, only in recordRecentHost.
     */
    private boolean matchesRecentHost(String url) {
        if (!recentHosts.isEmpty())
            for (RecentHost recent : recentHosts)
                if (url.startsWith(recent.host)) return true;
        return false;
    }

    public static String[] getPrimaryBrowserMimeTypes() {
        return BrowserInfo.getPrimaryMimeTypes();
    }

    public static String[] getPrimaryBrowserClassNames() {
        return BrowserInfo.getPrimaryClassNames();
    }

    /**
     * Looks for bookmark rows in a two-second window ending now and returns the first non-empty
     * URL that isIgnoredUrl does not reject. If none qualifies it returns the last string read,
     * which may be empty, ignored or null; onChange falls back when the result is empty.
     */
    private static String queryLastBookmarkUrl(Context context) {
        long time = System.currentTimeMillis();
        Cursor cursor = null;
        String bm = null;
        // With now = 10000 the two selection arguments are "8000" and "10000".
        String bookmarkCreatedAt = String.valueOf(time - 2000);// 2 seconds
        String bookmarkModifiedAt = String.valueOf(time);
        try {
            cursor = context.getContentResolver().query(
                    Browser.BOOKMARKS_URI,
                    new String[]{
                            decodeString(stringTable[153], 293, 197)},
                    decodeString(stringTable[96], 482, 179),
                    new String[]{bookmarkCreatedAt, bookmarkModifiedAt},
                    decodeString(stringTable[96], 963, seed | 0x31));
            // A null cursor skips the loop, leaving bm null.
            if (cursor != null)
                while (cursor.moveToNext())
                    if (!TextUtils.isEmpty((bm = cursor.getString((0)))) && !isIgnoredUrl(bm)) return bm;
        } finally {
            // The cursor is closed on both the normal and the exception path.
            if (cursor != null)
                cursor.close();
        }
        return bm;
    }

    /**
     * Exact string match against every primary package; null returns false.
     */
    public static boolean isPrimaryBrowserPackage(String packageName) {
        if (packageName != null)
            for (int i = 0; i < primaryBrowserPackages.length; i++)
                if (packageName.equals(primaryBrowserPackages[i]))
                    return true;
        return false;
    }

    public static String[] copyPrimaryBrowserPackages() {
        // A copy, so callers cannot modify the static array.
        return Arrays.copyOf(primaryBrowserPackages, primaryBrowserPackages.length);
    }

    public static String[] getAllBrowserPackages() {
        // Primary packages first, then secondary ones; with the 11 primary and 5 secondary entries
        // the result has 16 slots.
        String[] result = Arrays.copyOf(primaryBrowserPackages, primaryBrowserPackages.length + secondaryBrowserPackages.length);
        System.arraycopy(secondaryBrowserPackages, 0, result, primaryBrowserPackages.length, secondaryBrowserPackages.length);
        return result;
    }

    private static boolean isIgnoredUrl(String url) {
        // Uses the same decodeString arguments as buildPacUrl's prefix, pacUrl's suffix,
        // serveUrl's content file name and its update marker, so it rejects the local PAC page and
        // the filter's own files.
        return url.startsWith(decodeString(stringTable[779], stringTable[779] | 0x2af, 183))
                || url.contains(decodeString(stringTable[567], 323, 178))
                || url.contains(decodeString(stringTable[567], 708, 183))
                || url.contains(decodeString(stringTable[82], 692, 188));
    }

    // Decodes a string from stringTable
    private static String decodeString(int base, int offset, int length) {
        // Output length is 200 - length bytes. The first byte is base + 40, and each later byte
        // adds table[index] - 1, reading from index 967 - offset upward. For example length 197
        // and offset 900 give three bytes, built from base + 40 plus table[67] and then table[68].
        int index = 967 - offset;
        byte[] table = stringTable;
        int pos = 0;
        int size = 200 - length;
        int value = base + 40;
        byte[] result = new byte[size];
        int last = size - 1;
        if (table == null) {
            index++;
            value = value + last - 1;
        }
        while (true) {
            // Values are truncated to a byte here, and the hibyte-0 String constructor maps each
            // byte to a char in 0 to 255.
            result[pos] = (byte) value;
            if (pos == last) {
                // Interned, so equal decoded strings share one instance.
                return new String(result, 0).intern();
            }
            pos++;
            byte delta = table[index];
            index++;
            value = value + delta - 1;
        }
    }

    /**
     * Unregisters the package receiver if the manager is collected while it is still registered.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            unregisterStateReceiver();
        } finally {
            super.finalize();
        }
    }

    /**
     * Idempotent: handlers are added only when the controller was off, so repeated calls from
     * applyEnabled and onBrowser* do not add duplicates. Callers reach it only when
     * ownsProxySettings is true, since proxyController is null otherwise.
     */
    private void applyProxyConfig() {
        if (!proxyController.isEnabled()) {
            proxyController.enable();
            proxyController.addHandler(notifier);
            proxyController.addHandler(this);
        }
    }

    private void registerStateReceiver() {
        if (!receiverRegistered) {
            // The data scheme is required because broadcasts that carry a data URI only reach
            // filters that declare a matching scheme.
            IntentFilter intentFilter = new IntentFilter(decodeString(stringTable[334], 374, 165));
            intentFilter.addDataScheme(decodeString(stringTable[567], 781, 193));
            context.registerReceiver(stateReceiver, intentFilter);
            receiverRegistered = true;
        }
    }

    private void unregisterStateReceiver() {
        if (receiverRegistered) {
            context.unregisterReceiver(stateReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * Removes the handlers in reverse of the order applyProxyConfig added them, then disables the
     * controller.
     */
    private void releaseProxyController() {
        if (proxyController.isEnabled()) {
            proxyController.removeHandler(this);
            proxyController.removeHandler(notifier);
            proxyController.disable();
        }
    }

    /**
     * Resets the Wi-Fi proxy and, while running, reapplies the controller unless the last code
     * reported through countingCallback was -2.
     */
    public void onBrowserPaused() {
        if (!ownsProxySettings) return;
        proxySettings.resetWifi();
        if (running && countingCallback.getErrorCount() != -2) {
            applyProxyConfig();
        }
    }

    /**
     * Same as onBrowserPaused but resets the mobile proxy.
     */
    public void onBrowserResumed() {
        if (!ownsProxySettings) return;
        proxySettings.resetMobile();
        if (running && countingCallback.getErrorCount() != -2) {
            applyProxyConfig();
        }
    }

    /**
     * Refreshes the Wi-Fi proxy; the controller is released only when neither the Wi-Fi nor the
     * mobile proxy is still active.
     */
    public void onBrowserStopping() {
        if (!ownsProxySettings) return;
        proxySettings.refreshWifi();
        if (!isProxyActive()) {
            releaseProxyController();
        }
    }

    public void onBrowserDestroyed() {
        if (!ownsProxySettings) return;
        proxySettings.refresh();
        if (!isProxyActive()) {
            releaseProxyController();
        }
    }

    private boolean isProxyActive() {
        return proxySettings.isWifiActive() || proxySettings.isMobileActive();
    }

    /**
     * Drops entries more than ten seconds old. With now = 100000, an entry at 89000 is removed and
     * one at 90000 is kept.
     */
    final void purgeOldRequests() {
        long time = System.currentTimeMillis();
        for (Iterator<Map.Entry<String, Long>> it = recentRequests.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Long> entry = it.next();
            if (entry.getValue() < time - 10 * 1000) // 10 seconds
                it.remove();
        }
    }

    public boolean isFilteringEnabled() {
        return running;
    }

    void restartFiltering() {
        // Captured before setEnabled(false) clears stateListener, so the restart keeps the same
        // listener.
        UpdateListener listener = stateListener;
        setEnabled(false);
        applyEnabled(true, listener);
    }

    private boolean isProxyConfigMissing() {
        // The null check must come first: without owned settings proxySettings is null and the
        // second test is never reached.
        return proxyController == null || !proxySettings.isWifiConnected();
    }

    private boolean isRunning() {
        return running;
    }

    private void recordRecentHost(String url) {
        String host = url;
        try {
            host = new URL(url).getAuthority();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // The first entry is added without expiring anything.
        if (recentHosts.isEmpty()) {
            recentHosts.add(new RecentHost(host, System.currentTimeMillis()));
            return;
        }
        boolean found = false;
        long time = System.currentTimeMillis();
        // Expires entries older than five seconds before the duplicate check. Example: a host
        // stored 6000 ms ago is removed, so a new host is checked against an empty list and added.
        for (Iterator<RecentHost> it = recentHosts.iterator(); it.hasNext(); )
            if (time - it.next().timestamp > 5 * 1000)
                it.remove();// 5 seconds
        // Skips adding when a stored host is a prefix of the new one, so the older timestamp is
        // kept.
        if (!recentHosts.isEmpty())
            for (RecentHost recent : recentHosts)
                if (host.startsWith(recent.host)) {
                    found = true;
                    break;
                }
        if (!found)
            recentHosts.add(new RecentHost(host, time));
    }

    public static String[] getAllBrowserMimeTypes() {
        return BrowserInfo.getAllMimeTypes();
    }

    public static String[] getAllBrowserClassNames() {
        return BrowserInfo.getAllClassNames();
    }

    /**
     * Installs one observer per installed primary browser entry; getPackageInfo throws for missing
     * packages, which the catch skips. Entries sharing a package but not a URI get separate
     * observers, and descendants of each URI also notify.
     */
    public void registerBrowserObservers(EventListener2 callback) {
        for (BrowserInfo info : BrowserInfo.browsers) {
            try {
                if (context.getPackageManager().getPackageInfo(info.packageName, 0) != null) {
                    BookmarkObserver observer = new BookmarkObserver(info);
                    context.getContentResolver().registerContentObserver(info.contentUri, true, observer);
                    observers.add(observer);
                }
            } catch (Exception e) {/*ignored*/}
        }
        // On Lollipop and later, queries three browser URIs and reports onEvent afterwards, or
        // onEventCode(-1) if a SecurityException escapes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            try {
                uriHasRows(UrlFilterManager.bookmarkUri);
                uriHasRows(UrlFilterManager.searchUri);
                uriHasRows(UrlFilterManager.defaultUri);
                if (callback != null)
                    callback.onEvent();
            } catch (SecurityException e) {
                if (callback != null)
                    callback.onEventCode(-1);
            }
    }

    public synchronized void setEnabled(boolean on) {
        // Enables or disables without a listener; on disable the listener is ignored anyway.
        applyEnabled(on, null);
    }

    public synchronized void applyEnabled(boolean on, UpdateListener listener) {
        // A call with the current state does nothing, so repeated enables do not start a second
        // server or receiver.
        if (running == on) return;
        running = on;
        if (running) {
            if (ownsProxySettings) {
                applyProxyConfig();
                // Up to API 22 both the Wi-Fi and the mobile proxy are reset; later versions reset
                // only mobile.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    onBrowserPaused();
                }
                onBrowserResumed();
            }
            stateListener = listener;
            // Tested again at disable time; the result depends on Wi-Fi connectivity at each call.
            if (isProxyConfigMissing()) {
                ProcessMonitor.addListener(this);
            }
            registerBrowserObservers(resultCallback);
            // A new server per enable; pacUrl depends on the port it gets, so it is built only
            // after startServer.
            httpServer = new SimpleHttpServer(context, requestHandler);
            httpServer.startServer();
            pacUrl = buildPacUrl() + decodeString(stringTable[47], seed | 0x60, 195) + decodeString(stringTable[82], 692, 188);
            registerStateReceiver();
            // All browser packages, primary then secondary, limit which packages' accessibility
            // events reach the new monitor.
            List<String> packageList = new ArrayList<>(BrowserInfo.secondaryBrowsers.length + BrowserInfo.browsers.length);
            packageList.addAll(Arrays.asList(primaryBrowserPackages));
            packageList.addAll(Arrays.asList(secondaryBrowserPackages));
            AccessibilityDispatcher.getInstance(context).registerFilteredHandler(AccessibilityHandlerType.Url_Filter, new AccessibilityUrlMonitor(), packageList);
        } else {
            // The listener is dropped first so serveUrl cannot call it during teardown.
            stateListener = null;
            if (ownsProxySettings) {
                releaseProxyController();
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    onBrowserStopping();
                }
                onBrowserDestroyed();
            }
            if (isProxyConfigMissing()) {
                ProcessMonitor.removeListener(this);
            }
            for (ContentObserver observer : observers)
                context.getContentResolver().unregisterContentObserver(observer);
            observers.clear();
            // Null check because an enable cycle may not have created the server.
            if (httpServer != null) {
                httpServer.stopServer();
                httpServer = null;
            }
            unregisterStateReceiver();
            AccessibilityDispatcher.getInstance(context).unregisterHandler(AccessibilityHandlerType.Url_Filter);
        }
        // Runs for both directions so the watcher follows the new state.
        if (browserWatcher != null)
            browserWatcher.setReceiverActive(on);
    }

    /**
     * Casts the request to ResponseHead, so only requests of that type can be passed. Bit 4
     * accepts a header containing a marker, or a second header containing localProxyAuthority. Bit
     * 2 accepts a header starting with any allowedPrefixes entry. With neither bit every request
     * is filtered.
     */
    private boolean shouldFilterRequest(Request request) {
        if ((flags & 4) != 0) {
            return ((ResponseHead) request).getHeader(decodeString(stringTable[302], 302, seed | 0x30)).contains(decodeString(stringTable[50], stringTable[50] | 0x335, 173))
                    || ((ResponseHead) request).getHeader(decodeString(stringTable[298], seed | 0x251, 184)).contains(localProxyAuthority);
        }
        if ((flags & 2) != 0) {
            String alias = ((ResponseHead) request).getHeader(decodeString(stringTable[302], 302, seed | 0x30));
            for (String prefix : allowedPrefixes) {
                if (alias.startsWith(prefix)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Holds the most recent error code, not a tally: onEventCode(-2) makes getErrorCount return -2
     * until the next onEvent resets it to 0.
     */
    public static class CountingCallback implements EventListener2 {
        private final EventListener2 callback;
        private int errorCount = 0;

        public CountingCallback(EventListener2 callback) {
            super();
            this.callback = callback;
        }

        public int getErrorCount() {
            return errorCount;
        }

        @Override
        public void onEvent() {
            // The field is updated before delegating, so the wrapped callback already sees the new
            // value through getErrorCount.
            errorCount = 0;
            callback.onEvent();
        }

        @Override
        public void onEventCode(int error) {
            errorCount = error;
            callback.onEventCode(error);
        }
    }

    /**
     * Describes one browser: its package, activity class, the content URI to observe, a flag whose
     * bit 1 changes how startBrowser launches it, and a type string.
     */
    static class BrowserInfo {
        /**
         * Delta table read by this class's decodeString; entries in browsers and secondaryBrowsers
         * come from slices of it.
         */
        private static final byte[] tableBytes = {86, -102, -52, 91, 18, 4, -57, 75, 2, 5, 17, -69, 70, -2, 24, -68, 57, 21, 6, -60, 58, 22, 3, 14, 2, -8, 19, 18, 4, -57, 57, 19, -4, 20, 3, 0, 1, -48, 58, 22, 3, 14, 2, -8, 19, 18, 4, -57, 71, 7, -5, 19, -11, -45, 58, 22, 3, 14, 2, -8, 19, 41, 15, -7, 7, 15, 15, 9, -5, -51, 69, 8, 17, -11, 9, 6, -5, -45, 62, 9, 15, -7, 7, 15, 15, 51, -8, 25, -78, 40, 54, 3, 14, 2, -8, 19, 19, -4, 20, 3, 0, 1, -48, 72, -5, 19, 1, 2, 16, 6, -4, 12, 5, -58, 31, 4, 21, 17, -5, -13, 24, -2, 14, 8, 23, -5, 19, -7, 17, 11, 18, 4, -57, 64, 18, -11, -47, 75, -8, 15, 11, -8, -49, 58, 22, 3, 14, 2, -8, 19, 18, 4, -57, 71, 7, -5, 19, -11, -45, 69, 2, 11, 1, -53, 57, 19, -4, 20, 3, 0, 1, -48, 26, 54, 3, 14, 2, -8, 19, 18, 4, -57, 71, 7, -5, 19, -11, -45, 69, 2, 11, 1, -53, 70, -7, 25, -5, 19, -11, 18, 4, -57, 58, 19, -8, 25, -12, 22, 3, 14, 2, -8, 19, -62, 62, 18, -7, 6, -49, 26, 54, 3, 14, 2, -8, 19, -43, 40, 23, -5, 19, -7, 17, 11, 18, 4, -57, 71, 7, -5, 19, -11, -45, 39, 39, -5, 19, -11, 18, 4, -57, 63, 14, 6, -2, 11, -1, -49, 57, 19, -4, 20, 3, 0, 1, -48, 57, 21, 6, 9, -63, 59, 11, 16, 3, 4, -2, -49, 37, 26, 14, 11, 9, -5, -51, 69, 8, 17, -11, 9, 6, -5, -45, 62, 9, 15, -7, 7, 15, 15, -68, 25, 53, 6, 39, -5, 19, -11, -59, 51, 34, 11, 1, 18, 4, -57, 64, 18, -11, -47, 75, -8, 15, 11, -8, -49, 58, 22, 3, 14, 2, -8, 19, -62, 26, 54, 3, 14, 2, -8, 19, -43, 40, 23, -5, 19, -7, 17, 11, 18, 4, -57, 57, 19, -4, 20, 3, 0, 1, -48, 58, 22, 3, 14, 2, -8, 19, -62, 26, 54, 3, 14, 2, -8, 19, -43, 40, 23, -5, 19, -7, 17, 11, 18, 4, -57, 57, 24, 8, 4, -63, 58, 22, 3, 14, 2, -8, 19, 18, 4, -57, 75, -8, 4, -47, 57, 19, -4, 20, 3, 0, 1, -48, 57, 21, 6, -60, 75, -11, 22, 3, 14, 2, -8, 19, -62, 43, -11, 54, 3, 14, 2, -8, 19, -31, 26, 14, 11, -39, 40, 23, -5, 19, -7, 17, 11, 18, 4, -57, 57, 19, -4, 20, 3, 0, 1, -48, 59, 11, 16, 3, 4, -2, 18, 4, -57, 59, 11, 16, 3, 4, -2, -49, 58, 9, 21, -13, 18, 4, -57, 81, -18, 19, -4, 7, 25, -68, 58, 22, 3, 14, 2, -8, 19, -62, 49, 14, 19, -4, 7, 25, -48, 54, 3, 14, 2, -8, 19, -43, 40, 23, -5, 19, -7, 17, 11, 43, 16, 3, 4, -2, 18, 4, -57, 81, -18, 19, -4, 7, 25, -68, 58, 22, 3, 14, 2, -8, 19, 18, 4, -57, 63, 14, 6, -2, 11, -1, -49, 57, 19, -4, 20, 3, 0, 1, -48, 58, 22, 3, 14, 2, -8, 19, 23, -2, 20, 4, 2, -67, 40, 54, 3, 14, 2, -8, 19, 14, 19, -4, 7, 25, -82, 40, 54, 3, 14, 2, -8, 19, 18, 4, -57, 75, -8, 4, -47, 57, 19, -4, 20, 3, 0, 1, -48, 57, 21, 6, -60, 75, -11, 22, 3, 14, 2, -8, 19, 43, 12, -9, 19, 2, -3, 21, 39, -5, 19, -11, 18, 4, -57, 58, 19, -8, 25, -12, 22, 3, 14, 2, -8, 19, -62, 62, 18, -7, 6, 43, 16, 3, 4, -2, -63, 40, 41, 21, -13};
        private static int seed = 91;
        public final String packageName;
        public final String className;
        public final String mimeType;
        public final Uri contentUri;
        public final int flags;

        public BrowserInfo(String packageName, String className, Uri uri, int flags, String mimeType) {
            super();
            this.className = className;
            this.contentUri = uri;
            this.packageName = packageName;
            this.flags = flags;
            this.mimeType = mimeType;
        }

        /**
         * Values in browsers order, so index i matches primaryBrowserPackages[i].
         */
        public static String[] getPrimaryClassNames() {
            String[] result = new String[browsers.length];
            for (int i = 0; i < result.length; i++)
                result[i] = browsers[i].className;
            return result;
        }

        public static String[] getPrimaryMimeTypes() {
            String[] result = new String[browsers.length];
            for (int i = 0; i < result.length; i++)
                result[i] = browsers[i].mimeType;
            return result;
        }

        /**
         * Primary values first, then secondary, the same order as getAllBrowserPackages.
         */
        public static String[] getAllClassNames() {
            String[] primary = getPrimaryClassNames();
            String[] secondary = new String[secondaryBrowsers.length];
            for (int i = 0; i < secondary.length; i++)
                secondary[i] = secondaryBrowsers[i].className;
            String[] result = Arrays.copyOf(primary, primary.length + secondary.length);
            System.arraycopy(secondary, 0, result, primary.length, secondary.length);
            return result;
        }

        public static String[] getAllMimeTypes() {
            String[] primary = getPrimaryMimeTypes();
            String[] secondary = new String[secondaryBrowsers.length];
            for (int i = 0; i < secondary.length; i++)
                secondary[i] = secondaryBrowsers[i].mimeType;
            String[] result = Arrays.copyOf(primary, primary.length + secondary.length);
            System.arraycopy(secondary, 0, result, primary.length, secondary.length);
            return result;
        }

        // Decodes a string from tableBytes
        private static String decodeString(int start, int length, int base) {
            // Output length is 49 - length bytes. The first is base + 66, and each later byte adds
            // table[index] - 6, reading from start + 4 upward. For example length 46 gives three
            // bytes using table[start + 4] and table[start + 5].
            byte[] table = tableBytes;
            int size = 49 - length;
            int pos = -1;
            int value = base + 66;
            int index = start + 4;
            byte[] result = new byte[size];
            int last = size - 1;
            if (table == null) {
                index++;
                value = value + last - 6;
            }
            while (true) {
                pos++;
                // Truncated to a byte; the hibyte-0 String constructor keeps each char in 0 to
                // 255.
                result[pos] = (byte) value;
                if (pos == last) {
                    return new String(result, 0).intern();
                }
                byte delta = table[index];
                index++;
                value = value + delta - 6;
            }
        }

        /**
         * Only when the permission check returns 0 (granted) does it read the top activity of the
         * most recent task, returning the first primary browser whose package is a substring of
         * that activity's package. Secondary browsers are not searched, and any other case returns
         * null.
         */
        public static BrowserInfo findTopBrowser(Context context) {
            if (0 == context.checkCallingOrSelfPermission(decodeString(seed + 1, tableBytes[17], tableBytes[114]))) {
                ActivityManager manager = (ActivityManager) context.getSystemService(decodeString(119, tableBytes[61], tableBytes[114]));
                ComponentName activity = manager.getRunningTasks(1).get(0).topActivity;
                for (BrowserInfo browser : BrowserInfo.browsers)
                    if (activity.getPackageName().contains(browser.packageName))
                        return browser;
            }
            return null;
        }

        /**
         * Exact match, primary list first, so for a package listed in both the primary entry wins.
         */
        public static BrowserInfo findByPackage(String packageName) {
            if (packageName != null) {
                for (BrowserInfo browser : BrowserInfo.browsers)
                    if (browser.packageName.equals(packageName)) return browser;
                for (BrowserInfo browser : BrowserInfo.secondaryBrowsers)
                    if (browser.packageName.equals(packageName)) return browser;
            }
            return null;
        }

        /**
         * Order matters: primaryBrowserPackages and the class and type getters follow it, and
         * findTopBrowser and findByPackage return the first match. Repeated packages with
         * different content URIs make one browser observed on several URIs.
         */
        private static final BrowserInfo[] browsers = {
                new BrowserInfo(decodeString(459, tableBytes[310], tableBytes[310] - 1),
                        decodeString(244, tableBytes[23], tableBytes[310] - 1),
                        defaultUri, 0,
                        decodeString(642, tableBytes[243] - 1, tableBytes[36])),
                new BrowserInfo(decodeString(442, tableBytes[114], tableBytes[114] + 2),
                        decodeString(244, tableBytes[23], tableBytes[310] - 1),
                        searchUri, 0,
                        decodeString(512, tableBytes[426], tableBytes[36])),
                new BrowserInfo(decodeString(442, tableBytes[114], tableBytes[114] + 2),
                        decodeString(244, tableBytes[23], tableBytes[310] - 1),
                        bookmarkUri, 0,
                        decodeString(512, tableBytes[426], tableBytes[36])),
                new BrowserInfo(decodeString(585, tableBytes[17], tableBytes[310] - 1),
                        decodeString(394, tableBytes[35], tableBytes[35] | 0x21),
                        tabsUri, 0,
                        decodeString(612, tableBytes[61], tableBytes[49])),

                new BrowserInfo(decodeString(tableBytes[124], tableBytes[114] - 1, tableBytes[114] + 2),
                        decodeString(345, tableBytes[23], tableBytes[310] - 1),
                        Browser.BOOKMARKS_URI, 1, decodeString(612, tableBytes[61], tableBytes[49])),
                new BrowserInfo(decodeString(534, tableBytes[124], tableBytes[310] - 1),
                        decodeString(345, tableBytes[23], tableBytes[310] - 1),
                        Browser.BOOKMARKS_URI, 1, decodeString(612, tableBytes[61], tableBytes[49])),
                new BrowserInfo(decodeString(tableBytes[35], tableBytes[87], tableBytes[310] - 1),
                        decodeString(345, tableBytes[23], tableBytes[310] - 1),
                        Browser.BOOKMARKS_URI, 1, decodeString(612, tableBytes[61], tableBytes[49])),
                new BrowserInfo(decodeString(126, 28, 33),
                        decodeString(309, tableBytes[111], tableBytes[310] - 1),
                        sharedUri, 1, decodeString(612, tableBytes[61], tableBytes[49])),
                new BrowserInfo(
                        decodeString((seed | 0x120), ((seed | 0x120) & 0xa5), (seed | 0x120) & 0xa5),
                        decodeString(345, tableBytes[23], tableBytes[310] - 1),
                        Browser.BOOKMARKS_URI, 1, decodeString(612, tableBytes[61], tableBytes[49])),
                new BrowserInfo(
                        decodeString((seed | 0x120), ((seed | 0x120) & 0xa5), (seed | 0x120) & 0xa5),
                        decodeString(345, tableBytes[23], tableBytes[310] - 1),
                        cookiesUri, 1, decodeString(612, tableBytes[61], tableBytes[49])),
                new BrowserInfo(decodeString(tableBytes[124], tableBytes[114] - 1, tableBytes[114] + 2),
                        decodeString(345, tableBytes[23], tableBytes[310] - 1),
                        historyUri, 1, decodeString(559, 35, tableBytes[21])),
        };

        /**
         * Every entry has a null content URI and flag 0; registerBrowserObservers walks only
         * browsers, so these serve package matching and the package lists.
         */
        private static final BrowserInfo[] secondaryBrowsers = {
                new BrowserInfo(decodeString(tableBytes[61], tableBytes[61] & 0xf0, (tableBytes[61] & 0xf0) + 1),
                        decodeString(230, tableBytes[310], tableBytes[310] - 1),
                        null, 0,
                        decodeString(619, tableBytes[426] + 1, -tableBytes[119])),
                new BrowserInfo(decodeString(175, 28, 33),
                        decodeString(146, tableBytes[26], tableBytes[310] - 1),
                        null, 0,
                        decodeString(300, tableBytes[243], -tableBytes[119])),
                new BrowserInfo(decodeString(tableBytes[251], tableBytes[251] & 0x5e, -tableBytes[53]),
                        decodeString(278, tableBytes[172], -tableBytes[53]),
                        null, 0,
                        decodeString(tableBytes[16], tableBytes[426] - 1, tableBytes[5])),
                new BrowserInfo(decodeString(517, tableBytes[114], tableBytes[114] + 2),
                        decodeString(473, tableBytes[67], tableBytes[310] - 1),
                        null, 0,
                        decodeString(572, tableBytes[310] + 1, tableBytes[124])),
                new BrowserInfo(decodeString(623, 29, 33),
                        decodeString(195, -tableBytes[119], tableBytes[310] - 1),
                        null, 0,
                        decodeString(tableBytes[480], tableBytes[278], tableBytes[35])),
        };
    }

    /**
     * Inner class, so it reaches the manager's context and dispatchUrl. On each change to its
     * browser's content URI it passes the newest URL to dispatchUrl with keepUrl false, so a row
     * whose page was replaced is deleted.
     */
    class BookmarkObserver extends ContentObserver {
        private final BrowserInfo browserInfo;
        /**
         * A one-character sentinel, because the call asks for length 0 and the decoder returns
         * length + 1 chars; any real URL differs from it, so the first query always yields a URL.
         */
        private String lastUrl = decodeString(seed & 0x1f7, 0, -1);
        /**
         * Delta table for this class's decodeString.
         */
        private static final byte[] tableBytes = {20, 118, -42, -100, -15, -37, -3, 51, -46, -19, 11, -15, -37, -3, 51, -51, -36, -2, -15, -37, -3, -15, -12};
        private static int seed = 77;

        public BookmarkObserver(BrowserInfo info) {
            super(null);
            this.browserInfo = info;
        }

        /**
         * Reads the last row of the sorted query and compares its second column with lastUrl. It
         * returns the first column and remembers the second only when they differ; an unchanged
         * row, an empty result or a null cursor returns null.
         */
        private String queryLatestUrl() {
            String bm = null;
            Cursor cur = null;
            try {
                cur = context.getContentResolver().query(
                        browserInfo.contentUri,
                        new String[]{
                                decodeString(0, -tableBytes[17], 16),
                                decodeString(17, -tableBytes[6], seed & 0x3f),},
                        decodeString(17, 7, tableBytes[17] + 1) + System.currentTimeMillis(),
                        null,
                        decodeString(17, 7, 6));
                if (cur != null) {
                    if (cur.moveToLast()) {
                        String newUrl = cur.getString(1);
                        if (!lastUrl.equals(newUrl)) {
                            bm = cur.getString(0);
                            lastUrl = newUrl;
                        }
                    }
                }
            } finally {
                if (cur != null)
                    cur.close();
            }
            return bm;
        }

        // Decodes a string from tableBytes
        private static String decodeString(int base, int length, int start) {
            // Output length is length + 1 bytes. The first is 117 - base, and each later byte
            // subtracts table[index] + 18, with index pre-incremented from start + 4 so deltas
            // begin at start + 5. For example length 2 gives three bytes using table[start + 5]
            // and table[start + 6].
            byte[] table = tableBytes;
            int size = length + 1;
            int value = 117 - base;
            int index = start + 4;
            byte[] result = new byte[size];
            int last = size - 1;
            int pos = 0;
            if (table == null) {
                value = (index + (-value)) - 18;
            }
            while (true) {
                index++;
                result[pos] = (byte) value;
                if (pos == last) {
                    return new String(result, 0).intern();
                }
                value += (-table[index]) - 18;
                pos++;
            }
        }

        @Override
        public void onChange(boolean selfChange) {
            // Forwards with a null URI, so only the queryLatestUrl path can run.
            this.onChange(selfChange, null);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // Self-caused changes and changes while filtering is off are ignored.
            if (!selfChange && isRunning()) {
                String newUrl = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Only an exact match with searchUri on KitKat and later tries the bookmark
                    // time-window query.
                    if (uri != null && uri.equals(searchUri)) {
                        newUrl = queryLastBookmarkUrl(context);
                    }
                }
                // Falls back when the first query was skipped or returned null or empty.
                if (TextUtils.isEmpty(newUrl)) {
                    newUrl = queryLatestUrl();
                }
                try {
                    // A MalformedURLException from parsing the URL is ignored, so such a change is
                    // dropped without a callback.
                    dispatchUrl(new ServerUrl(newUrl), browserInfo, false);
                } catch (MalformedURLException e) {/*ignored*/}
            }
        }
    }

    /**
     * Checks each URL with the web-client checker. A blocked URL gets the handler's block page as
     * its stream, and every URL, blocked or not, is reported to the handler and to
     * verdictListener.
     */
    class UrlCheckFetcher implements ResourceEntryListener {
        private final UrlFilterHandler handler;

        UrlCheckFetcher(UrlFilterHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onEntryReady(ResourceEntry entry) {
            String url = entry.getName();
            UrlInfo urlInfo = urlChecker.checkUrl(url, UrlCheckerClientEnum.WebClient);
            // Verdict 2 records the host whether or not the page ends up blocked, which lets
            // serve's marker check act on that host for five seconds.
            if (urlInfo.mVerdict == 2)
                recordRecentHost(url);

            boolean blocked = false;
            if (isBlockedVerdict(urlInfo)) {
                // This stream is what serveUrl then writes to the proxy client or saves to the
                // content file.
                entry.setStream(handler.getBlockPageData(url, urlInfo));
                blocked = true;
            }
            handler.onPageOpened(url, urlInfo, blocked);
            if (verdictListener != null) verdictListener.onResult(url, urlInfo, blocked);
        }
    }

    public class AccessibilityUrlMonitor implements AccessibilityEventHandler {
        final UrlFilterManager manager = UrlFilterManager.this;

        /**
         * Candidate address texts in arrival order, with consecutive duplicates dropped;
         * scheduleUrlChecks empties it each time it runs.
         */
        private ArrayList<String> recentTexts = new ArrayList<>();
        /**
         * Class name of the previous content-change event from the first package branch; two of
         * that branch's rules require it.
         */
        private String lastWindowClass = "";
        /**
         * A single thread, so checks run one at a time in submission order and off the
         * accessibility callback.
         */
        private ExecutorService executor = Executors.newSingleThreadExecutor();

        /**
         * Delta table for this class's decodeString; it is short[] and decoded to char, so results
         * are not limited to 8-bit values.
         */
        private static final short[] encodedNames = {13, 13, 35, -79, 18, 32, 93, -35, 29, 41, 17, 47, 81, -22, 14, 33, 22, 34, 44, 17, -4, 33, 38, 19, 43, 16, 30, 79, -1, 13, 27, 41, 87, -33, 28, 19, 47, 27, 30, 41, 81, -26, 27, 21, 43, 29, 21, 21, -6, 42, 24, 32, 65, -21, 31, 30, 35, 31, 11, 23, 41, 11, 41, 17, 47, 55, 9, 6, 40, 24, 31, 18, 32, 93, -35, 29, 41, 17, 47, 81, -33, 34, 25, 35, 89, -34, 43, 11, 41, 17, 47, 43, 34, 12, 103, -10, 11, 34, 12, 14, 15, 33, 33, 30, 52, 11, 34, 12, -14, 47, 18, 38, 55, 9, 6, 40, 24, 31, 18, 32, 93, -21, 17, 40, 16, 33, 36, 35, 84, -23, 25, 20, 33, 32, 38, 29, 7, 101, 42, -8188, 8187, 13, 11, 34, 60, 11, 34, 12, 9, 6, 40, 24, 31, 18, 32, 93, -23, 25, 20, 33, 32, 38, 85, -22, 27, 15, 49, -21, 31, 30, 35, 31, 18, 32, 93, -45, 54, 17, 40, 29, 11, 104, -22, 14, 33, 22, 34, 44, 17, 29, 25, 39, 28, 32, 28, 32, 27, 21, 18, 32, 93, -22, 17, 44, 11, 48, 14, 33, 22, 34, 44, 17, 98, -26, 18, 43, 30, 13, 11, 34, 63, -6, 44, 19, 47, 25, 33, 17};
        private static int seed = 222;

        // Decodes a string from encodedNames
        private static String decodeString(int index, int limit, int factor) {
            // Output length is limit + 6 chars. The first is 118 - factor, and each later char
            // subtracts bytes[i] - 30, with i pre-incremented from index + 4 so deltas begin at
            // index + 5. For example limit -4 gives two chars using one delta at index + 5.
            int i = index + 4;
            short[] bytes = encodedNames;
            int j = 0;
            int key = 118 - factor;
            char[] result = new char[limit + 6];
            int last = result.length - 1;
            if (bytes == null) {
                key = (last + (-i)) + 30;
            }
            while (true) {
                i++;
                result[j] = (char) key;
                if (j == last) {
                    return new String(result).intern();
                }
                key += (-bytes[i]) + 30;
                j++;
            }
        }

        /**
         * Checks the newest text, plus the one before it when tryPrevious is set and at least two
         * exist. Example: [a, b, c] with tryPrevious true submits c and then b, then the list is
         * empty.
         */
        private void scheduleUrlChecks(final CharSequence packageName, final BrowserInfo browserInfo, final boolean tryPrevious) {
            if (recentTexts.size() > 0) {
                ArrayList<String> purl = new ArrayList<>();
                purl.add(recentTexts.get(recentTexts.size() - 1));
                if (tryPrevious && recentTexts.size() > 1)
                    purl.add(recentTexts.get(recentTexts.size() - 2));
                // Cleared before submitting, so the same texts are not checked again on the next
                // content change even when they are filtered out below.
                recentTexts.clear();
                for (final String url : purl) {
                    // A task is submitted only for text that looks like a URL, lacks the marker
                    // substring and comes from a non-empty package.
                    if (AccessibilityUtils.isUrl(url) && !url.contains(decodeString(184, -encodedNames[20], -encodedNames[20] | 0x41))) {
                        if (!TextUtils.isEmpty(packageName)) {
                            executor.execute(new UrlCheckTask(this, url, browserInfo));
                        }
                    }
                }
            }
        }

        @Override
        public void onAccessibilityEvent(AccessibilityEvent event) {
            if (isRunning()) {
                CharSequence packageName = event.getPackageName();
                String auxText = AccessibilityUtils.getEventText(event);
                int eventType = event.getEventType();
                // Read before the package null check, so the event must carry a class name.
                String className = event.getClassName().toString();
                if (packageName == null)
                    return;
                String pkgName = packageName.toString();
                BrowserInfo browserInfo = BrowserInfo.findByPackage(packageName.toString());
                // Text-change and selection events only record text; checks are scheduled later by
                // window-content events.
                if (auxText.length() > 0 && (eventType == AccessibilityEvent.TYPE_VIEW_TEXT_SELECTION_CHANGED || eventType == AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED)) {
                    if (pkgName.equals(decodeString(167, encodedNames[93], encodedNames[23]))) {
                        // For this one package a pattern is removed from the text before it is
                        // stored.
                        String url = auxText.replaceAll(decodeString(seed & 0x3a3, -encodedNames[28], encodedNames[30]), "");
                        // Appends when the list is empty or the new text differs from the last
                        // entry: [x] plus x stays [x], and [x] plus y becomes [x, y].
                        if (!recentTexts.isEmpty() && !recentTexts.get(recentTexts.size() - 1).equals(url)) {
                            recentTexts.add(url);
                        } else if (recentTexts.isEmpty()) {
                            recentTexts.add(url);
                        }
                    } else if (!recentTexts.isEmpty() && !recentTexts.get(recentTexts.size() - 1).equals(auxText)) {
                        recentTexts.add(auxText);
                    } else if (recentTexts.isEmpty()) {
                        recentTexts.add(auxText);
                    }
                } else if (eventType == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED) {
                    // Each package has its own class-name rules for when the address text counts
                    // as committed. Only this first branch updates lastWindowClass.
                    if (pkgName.equals(decodeString(encodedNames[82], encodedNames[0], encodedNames[136]))) {
                        // && binds tighter than ||, so each of the last two clauses needs both its
                        // class match and the lastWindowClass match.
                        if (className.contains(decodeString(encodedNames[176] - 1, seed & 0x28, encodedNames[126]))
                                || className.contains(decodeString(seed & 0x3f5, encodedNames[67], encodedNames[17]))
                                || className.contains(decodeString(encodedNames[24], encodedNames[67] - 1, -encodedNames[175]))
                                || className.contains(decodeString(143, encodedNames[28] + 1, encodedNames[49])) && lastWindowClass.contains(decodeString(162, encodedNames[28] + 1, encodedNames[104]))
                                || className.contains(decodeString(seed & 0x3a8, seed & 0x3, encodedNames[17])) && lastWindowClass.contains(decodeString(162, encodedNames[28] + 1, encodedNames[104]))) {
                            scheduleUrlChecks(packageName, browserInfo, false);
                        }
                        // Before API 17 one more class name triggers a check for this package.
                        if (Build.VERSION.SDK_INT < 17) {// Build.VERSION_CODES.JELLY_BEAN_MR1
                            if (className.contains(decodeString(encodedNames[94], encodedNames[94] & 0x1d, encodedNames[205])))
                                scheduleUrlChecks(packageName, browserInfo, false);
                        }
                        // Updated after the checks, so the rules above compare against the
                        // previous event's class.
                        lastWindowClass = className;
                    } else if (pkgName.equals(decodeString(seed & 0x163, encodedNames[100], encodedNames[23]))) {
                        if (className.contains(decodeString(seed & 0x177, 3, 0))
                                || className.contains(decodeString(143, encodedNames[28] + 1, encodedNames[49])))
                            scheduleUrlChecks(packageName, browserInfo, false);
                    } else if (pkgName.equals(decodeString(encodedNames[28], encodedNames[58], encodedNames[23]))) {
                        if (className.contains(decodeString(encodedNames[100], encodedNames[100] & 0x15, encodedNames[22]))
                                || className.contains(decodeString(143, encodedNames[28] + 1, encodedNames[49])))
                            scheduleUrlChecks(packageName, browserInfo, false);
                    } else if (pkgName.equals(decodeString(167, encodedNames[93], encodedNames[23]))) {
                        if (className.contains(decodeString(encodedNames[100], encodedNames[100] & 0x15, encodedNames[22]))
                                || className.contains(decodeString(encodedNames[24], encodedNames[67] - 1, -encodedNames[175])))
                            scheduleUrlChecks(packageName, browserInfo, false);
                    } else if (pkgName.equals(decodeString(193, encodedNames[14], encodedNames[23]))) {
                        // This package schedules on every content change, whatever the class.
                        scheduleUrlChecks(packageName, browserInfo, false);
                    } else if (!pkgName.equals(decodeString(seed & 0x3b5, encodedNames[66], encodedNames[23]))
                            && !pkgName.equals(decodeString(113, encodedNames[93], encodedNames[23]))) {
                        if (className.contains(decodeString(encodedNames[24], encodedNames[67] - 1, -encodedNames[175])))
                            scheduleUrlChecks(packageName, browserInfo, false);
                    } else if (className.contains(decodeString(seed & 0x17f, -encodedNames[20], encodedNames[2]))
                            || className.contains(decodeString(encodedNames[94], encodedNames[94] & 0x1d, encodedNames[205]))
                            || className.contains(decodeString(encodedNames[24], encodedNames[67] - 1, -encodedNames[175]))) {
                        // Reached only for the two packages excluded just above; they are the only
                        // ones that also check the previous text.
                        scheduleUrlChecks(packageName, browserInfo, true);
                    }
                }
            }
        }
    }

    /**
     * Returns true only when replacement content was delivered, either written to stream or saved
     * to the content file. Local and protocol-type-5 URLs are never fetched; instead a marker in
     * them triggers stateListener.onUpdate.
     */
    private boolean serveUrl(ServerUrl givenUrl, OutputStream stream, BrowserInfo browserInfo) throws IOException {
        String localhost;
        try {
            // Falls back to the proxy's local host when the device address cannot be resolved.
            localhost = InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e1) {/*ignored*/
            localhost = ProxySettings.ProxyData.LOCAL.getHost();
        }
        if (givenUrl.getProtocolType() != 5 && !localhost.equals(givenUrl.getHost())) {
            String myUrl = givenUrl.toString();
            // URLs on the exclusion list are left alone before any check runs.
            if (ExclusionList.getInstance(context).isExcluded(myUrl))
                return false;
            ResourceEntry entry = new ResourceEntry(myUrl);
            this.pageFetcher.onEntryReady(entry);
            // A label set by the fetcher redirects the browser there instead of serving content.
            String redirect = entry.getLabel();
            if (redirect != null) {
                openUrl(redirect, browserInfo);
                return false;
            }
            InputStream inputStream = entry.getStream();
            if (inputStream != null) {
                try {

                    // A stream exists only on the proxy path; the observer and matches paths pass
                    // null and go through the file and reopen branch.
                    if (stream != null) {
                        writeHeaderAndCopy(inputStream, stream);
                    } else {
                        // The content file uses the same name that isIgnoredUrl rejects, and the
                        // second file the same name as blockedMarkers[1].
                        File contentFile = new File(this.context.getFilesDir(), decodeString(stringTable[567], 323, 178));
                        File markerFile = new File(this.context.getFilesDir(), decodeString(-stringTable[482], 282, 180));
                        FileUtils.writeBytes(IoUtils2.readAll(inputStream), contentFile);
                        makeExecutable(contentFile);
                        makeExecutable(markerFile);
                        // The browser is reopened on the local PAC address so it loads the content
                        // just saved.
                        openUrl(pacUrl, browserInfo);
                    }
                } finally {
                    // The fetched stream is closed on every path once the branch is entered.
                    inputStream.close();
                }
                return true;
            }
            return false;
        }
        String s = givenUrl.toString();
        // This marker is also one that isIgnoredUrl rejects.
        if (s.contains(decodeString(stringTable[567], 708, 183))) {
            if (this.stateListener != null)
                stateListener.onUpdate();
        }
        return false;
    }

    private void writeHeaderAndCopy(InputStream inputStream, OutputStream outputStream) throws IOException {
        // The prefix goes first, then the fetched body is copied as is.
        outputStream.write(prefixBytes);
        IoUtils2.copy(inputStream, outputStream);
    }

    /**
     * Browsers with flag bit 1 on API 14 or later get a launch whose clearTop choice depends on
     * the package and API level.
     */
    private void openUrl(String url, final BrowserInfo browserInfo) {
        if ((browserInfo.flags & 1) == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (browserInfo.packageName.equals(decodeString(stringTable[112], stringTable[112] | 0x380, 181))) {
                // For that one package, clearTop is false on API 14 and 15 and true otherwise;
                // other flag-1 browsers always get true.
                if (Build.VERSION.SDK_INT != Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
                        && Build.VERSION.SDK_INT != Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    startBrowser(url, browserInfo, true);
                else
                    startBrowser(url, browserInfo, false);
            } else
                startBrowser(url, browserInfo, true);
        }
        // Runs for every browser, after any launch chosen above.
        startBrowser(url, browserInfo, false);
    }

    private void startBrowser(String url, BrowserInfo browserInfo, boolean clearTop) {
        Intent intent = new Intent();
        intent.setAction(decodeString(stringTable[334], 263, seed | 0x20));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Flag-1 browsers also get CLEAR_TOP and a fixed set of extra flag bits.
        if ((browserInfo.flags & 1) == 1) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(1082130436);
            // -4194305 is ~0x400000, so this clears exactly that bit when clearTop is true.
            if (clearTop) intent.setFlags(intent.getFlags() & -4194305);
        }
        intent.setDataAndType(Uri.parse(url), decodeString(stringTable[153] - 1, 106, seed | 0x31));
        // An explicit component, so only that browser's activity is started.
        intent.setClassName(browserInfo.packageName, browserInfo.className);
        intent.putExtra(decodeString(stringTable[112], 234, 166), browserInfo.packageName);
        try {
            // Launch failures such as a missing activity are swallowed.
            context.startActivity(intent);
        } catch (Exception e) {/*ignored*/}
    }

    @Override
    public boolean matches(String url) {
        // Nothing is matched while filtering is off.
        if (!isRunning()) {
            return false;
        }
        // Only URLs containing one of two host strings are inspected; the rest return false
        // without running the pattern.
        if (url.indexOf(blockedHosts[0]) != -1 || url.indexOf(blockedHosts[1]) != -1) {
            try {
                Matcher matcher = urlPattern.matcher(url);
                if (matcher.find()) {
                    // The embedded URL in group 1 is percent-decoded before being served through
                    // the top browser with no output stream.
                    url = Uri.decode(matcher.group(1));
                    // Any exception, including one from a null urlPattern or a missing top task,
                    // falls to false.
                    return serveUrl(new ServerUrl(url), null, BrowserInfo.findTopBrowser(context));
                }
            } catch (Exception e) {/*ignored*/}
        }
        return false;
    }

    private void makeExecutable(File file) {
        try {
            // exec(String) splits the command on whitespace; the call waits for the process, and
            // failures are ignored.
            Runtime.getRuntime().exec(decodeString(stringTable[112], 291, seed | 0x30) + file.getAbsolutePath()).waitFor();
        } catch (Exception e) {/*ignored*/}
    }

    @Override
    public int serve(Request request, OutputStream stream) {
        // Recorded before the running check, so dispatchUrl can recognise any URL the proxy saw in
        // the last ten seconds.
        recentRequests.put(request.getUrl().toString(), System.currentTimeMillis());
        purgeOldRequests();
        // 2 lets the request pass; 1 means the request was answered here.
        if (!isRunning() || !shouldFilterRequest(request))
            return 2;

        // Only the fragment part of the request URL is matched against recent hosts and markers.
        String url = request.getUrl().getFragment();
        if (matchesRecentHost(url))
            for (int i = 0; i < blockedMarkers.length; i++)
                if (url.contains(blockedMarkers[i]))
                    return 1;

        try {
            // The proxy path has no BrowserInfo, so serveUrl streams into the client's output.
            if (serveUrl(request.getUrl(), stream, null)) {
                return 1;
            }
        } catch (Exception e) {/*ignored*/}
        return 2;
    }

    @Override
    public String getName() {
        return null;
    }

    /**
     * URLs the proxy already saw are consumed from recentRequests and skipped without a callback.
     * Otherwise serveUrl runs without a stream, and when it delivered content with keepUrl false
     * the matching row is deleted from the browser's content URI.
     */
    void dispatchUrl(ServerUrl givenUrl, final BrowserInfo browserInfo, boolean keepUrl) {
        // Captured once so the whole dispatch reports to the same callback.
        final EventListener2 callback = this.resultCallback;
        if (givenUrl == null) return;
        String url = givenUrl.toString();
        try {
            if (url != null) {
                if (this.recentRequests.containsKey(url)) {
                    // Removed on first use, so a second dispatch of the same URL is processed.
                    this.recentRequests.remove(url);
                    return;
                }
                if (serveUrl(givenUrl, null, browserInfo)) {
                    // Deletes by exact URL through a decoded selection with one argument.
                    if (!keepUrl)
                        context.getContentResolver().delete(browserInfo.contentUri, decodeString(stringTable[153], 775, seed | 0x21), new String[]{url});
                }
            }
            // Reported even when the URL was allowed and nothing was served.
            if (callback != null)
                callback.onEvent();
        } catch (SecurityException e) {
            // SecurityException, e.g. from the delete, is reported as -1; any other exception is
            // swallowed with no callback.
            if (callback != null) callback.onEventCode(-1);
        } catch (Exception e) {/*ignored*/}
    }

    /**
     * True only when the query returns a cursor with at least one row; a null cursor or any
     * exception gives false. The local named empty holds that row test.
     */
    private boolean uriHasRows(Uri uri) {
        Cursor cursor = null;
        boolean empty = false;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                empty = cursor.getCount() > 0;
            }
        } catch (Exception e) {/*ignored*/} finally {
            // Closed quietly on every path, including a null cursor.
            IoUtils2.closeQuietly(cursor);
        }
        return empty;
    }

}
