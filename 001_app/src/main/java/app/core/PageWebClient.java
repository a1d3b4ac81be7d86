/*
 * Acts as the WebViewClient for a page shown by a ConfigContext: navigations and resource loads
 * whose scheme and host match two fixed strings are never loaded as pages, and their query
 * parameters are routed to listeners registered per URL path. initialize() registers those
 * listeners and stores the handlers they and the load methods use, startLoad() loads a fixed URL,
 * and UrlKeyListener events drive the ready, pending and reload state. flushPending() turns that
 * state into a single ResultCallback notification. Other link navigations are wrapped in a
 * PulseParcel and launched through ComponentHolder, and load and SSL errors are logged as events.
 * The expected order is construction, initialize(), setPendingCallback() and startLoad(); reset()
 * drops listeners and handlers until initialize() runs again.
 */
package app.core;

import android.content.Context;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.internal.overlay.AdLauncherIntentInfoParcel;
import com.google.android.gms.ads.internal.overlay.zzg;
import com.google.android.gms.ads.internal.overlay.zzp;
import com.google.android.gms.ads.internal.zze;
import com.google.android.gms.internal.zzao;
import com.google.android.gms.internal.zzdb;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The lock guards the flags read by isReady() and isEnabled() and the listener map in
 * addListener() and removeListener(). flushPending(), dispatchUri() and the navigation methods
 * read their fields without taking it.
 */
@ReportScope
public class PageWebClient extends WebViewClient {

  /** PopupOverlay */
  private PopupOverlay sessionHandler;

  /** ViewMetrics */
  private final ViewMetrics bridge;

  /**
   * Set by startLoad() and not cleared anywhere in this class, reset() included. onPageFinished()
   * needs it to tell the startLoad() URL apart from other pages.
   */
  private boolean loadStarted;
  /**
   * Set by onPageFinished() for any finished page other than the startLoad() URL. It is one half
   * of the completion test in flushPending().
   */
  private boolean pageLoaded;
  /**
   * Set by markReady() and cleared by reset(). It is read through isReady() under the lock.
   */
  private boolean ready;
  /**
   * Raised by markReady() and lowered by releasePending(). flushPending() treats a loaded page as
   * complete only when this is zero or below.
   */
  private int pendingCount;
  /**
   * Once set by markReloadRequested(), the next flushPending() with a callback present fires at
   * once, whatever pageLoaded and pendingCount hold.
   */
  private boolean reloadRequested;
  /**
   * Taken from the constructor, set by activate() and cleared by reset().
   */
  private boolean enabled;
  /**
   * Set through setActive() from initialize() and cleared by activate() and reset(). While true,
   * link navigations in the host's own WebView may load in place.
   */
  private boolean active = false;
  /**
   * Keeps networkState.onAdClicked() to at most one call per initialize() or reset(), however many
   * in-place navigations follow.
   */
  private boolean redirectHandled;
  /**
   * Monitor for the flag and listener-map sections; it is final so every synchronized block uses
   * the same object.
   */
  private final Object lock = new Object();

  /**
   * Maps a URL path to the callbacks registered for it. Each list is a CopyOnWriteArrayList, so
   * dispatchUri() can iterate a snapshot while listeners are added or removed.
   */
  private final HashMap<String, List<EventCallback3>> listenersByPath = new HashMap<>();

  /** ConfigContext */
  protected ConfigContext host;

  /** ActionItemHost */
  private ActionItemHost networkState;

  /** zzdb */
  private zzdb protocolHandler;

  /** zzp */
  private zzp resourceLoader;

  /** StringListCallback */
  private StringListCallback errorReporter;

  /** zzg */
  private zzg loadCallback;

  /** MetricsSource */
  private MetricsSource contentFilter;

  /** ReportCallback */
  private ReportCallback dataSource;

  /** zze */
  private zze configState;

  /** ResultCallback */
  private ResultCallback pendingCallback;

  /** Arrays of possible errors */
  private static final String[] errorNames;
  /**
   * Six names indexed directly by SslError.getPrimaryError(), used by onReceivedSslError().
   */
  private static final String[] sslErrorNames;
  /**
   * Source table for decodeString(): each string is rebuilt from a start value and a run of
   * differences read from this array. It must stay declared above the static block, because static
   * initialisers run top to bottom and the block reads it.
   */
  private static final byte[] encodedBytes = {16, -67, 86, -75, -43, 10, -14, 2, 74, -81, 14, -7, 1, 68, -77, -4, 13, -4,
      -2, 0, 55, 11, -18, 2, -1, -1, -1, 6, 12, -7, -14, -1, -8, -5, -2, 10, -5, 7, -11, -7, 0, -1, -4, -4, 6, -6,
      -9, 20, -12, 2, 4, -34, 78, -40, -7, -7, 11, 38, -73, 6, -14, 9, -9, 6, -14, 81, -71, -10, -7, 6, 9, 67,
      -71, -10, -4, 81, -40, -7, -7, 11, 12, 25, -52, 0, -3, -9, 40, -52, 0, -1, 4, 0, -58, -13, -1, 3, 27, -31,
      16, -3, -9, -13, 10, -2, -2, -6, -12, 5, 19, -16, -12, 8, 20, -12, 2, 4, -72, 12, 4, -2, -11, 6, -7, 1, -4,
      1, -2, 14, 0, -51, -16, -1, 42, -50, 16, -10, -7, -13, 0, -1, 8, 1, -18, -7, -3, 12, 52, -53, -16, -1, -4,
      -13, -1, 3, -36, 12, -15, 2, 11, -20, 3, -19, 86, -86, 6, 12, -2, -11, 6, 68, -85, 4, 78, -73, 6, -14, 9,
      -9, 6, 68, -54, 2, 5, 17, 25, 0, -4, -28, 9, 2, 5, -53, 1, -14, 30, -34, 10, -10, 36, -38, -7, 14, -10, -7,
      0, -8, -5, -2, -12, 18, -4, -1, 3, -11, 4, 4, -1, -17, 17, 11, -14, -12, -7, 12, 12, -13, -5, 15, -15, -2,
      0, -53, 1, -14, 30, -34, 10, -10, 24, 2, 5, -40, -3, 12, -8, -4, 6, 3, -4, -16, 68, -58, -9, -1, 7, -6, 6,
      54, -54, -13, 1, -7, -53, -10, -4, -5, 13, 2, -20, 14, -27, 21, -6, -9, 20, -12, 2, 4, -53, -19, 1, -2, 4,
      1, 41, -42, -4, -5, 13, -54, -2, -8, 10, -25, 40, -18, -7, 1, 24, -36, 13, -4, -2, 0, -7, -7, 11, -3, 2,
      -10, -2, -7, 29, -21, 0, 11, 2, -10, -7, 10, 5, 1, -20, 10, -7, 0, -21, 0, 11, 2, -10, -7, 10, 5, 1, -20,
      10, -7, 0, -20, 7, 6, -10, 12, 0, 12, 0, -6, -10, 12, 1, -18, -12, 18, -4, -1, -2, -26, 12, -2, -11, 6, 68,
      -85, 4, 78, -66, -16, -1, 10, -10, 9, 67, -81, 14, -18, 16, -13, 7, -16, 14, -14, 81, -85, 4, 78, -54, 2, 5,
      17, 25, 6, -6, -3, 4, -1, 0, -4, -3, 14, 0, -28, 29, -21, 0, 11, -24, 11, 15, -6, 2, -9, 7, -2, -14, -7, 0,
      57, -41, -11, 10, -14, 2, -13, -1, 3, -4, -63, -6, 16, -9, 4, -20, 1, -3, -5, -14, 16, 0, 67, -40, -7, -7,
      11, 12, 25, -36, 13, -4, -6, -6, 6, 70, -67, -11, 10, -14, 2, 74, -81, 14, -7, 1, 68, -74, -6, 77, -56, -15,
      2, 11, -20, 3, -19, 74, 11, -19, 3, -1, -1, -59, -6, -6, -2, 1, -4, 7, 7, -10, -7, -36, 13, -4, -6, -6, 6,
      70, -83, 12, -15, 3, -7, 2, 14, -3, 42, 25, -70, 4, -7, 17, -6, -14, -1, -53, -10, 2, 5, -9, -14, 9, -15, 2,
      5, 4, 53, -60, -6, -7, 14, -10, -7, 69, -52, -3, -18, 10, -7, 0, 63, -41, 12, 3, -19, -36, 12, -15, 2, 11,
      -20, 3, -19, 86, -84, 10, -8, -7, 8, 7, 20, -40, 16, -14, -1, 8, 4, -2, 15, -30, 5, 31, -36, 13, -4, -6, -6,
      6, 44, 25, 25, -65, -2, 10, -10, 6, -6, -3, 4, -1, 0, -4, -3, 14, 0, -28, 11, 15, -6, 2, -9, 7, -69, 13,
      -16, 42, -38, -7, 14, -14, -2, -2, 10, -12, 10, 7, -12, 27, -35, 2, -2, 10, -14, -3, 10, 3, -15, 4, -9, -4,
      6, 0, -28, 11, -1, 6, -20, 22, 6, -14, 9, -16, 10, 6, -11, 5, -4, -4, 6, -27, 16, -2, -6, -12, 24, -10, -7,
      6, 9, -13, -1, 3, 16, -7, -14, -1, -66, -3, 12, 1, 1, -3, -6, 2, 6, 2, -4, -2, -9, 8, 4, -28, 17, 3, -11, 5,
      11, -20, 16, -6, -63, -6, 16, -9, 4, 23, -36, 13, -4, -2, 0, -62, -4, 7};
/**
 * Used only as an argument to decodeString() in the static block and dispatchUri(); nothing counts
 * retries with it. For example, retryLimit >>> 1 is 37, and retryLimit | 420 is 495.
 */
private static int retryLimit = 75;

  static {
    // Fifteen entries, so onReceivedError() can name the codes -1 through -15 through the index -i
    // - 1.
    String[] errors = new String[15];
    errors[0] = decodeString(encodedBytes[312], encodedBytes[96], encodedBytes[194]);
    errors[1] = decodeString(encodedBytes[81], retryLimit | 420, -encodedBytes[4]);
    errors[2] = decodeString(encodedBytes[16], 309, encodedBytes[194]);
    byte val = encodedBytes[636];
    errors[3] = decodeString(val, val | 352, -encodedBytes[133]);
    errors[4] = decodeString(encodedBytes[0], 393, -encodedBytes[617]);
    errors[5] = decodeString(encodedBytes[312], 563, 48);
    int val2 = -encodedBytes[51];
    errors[6] = decodeString(val2, val2 | 405, encodedBytes[132]);
    errors[7] = decodeString(encodedBytes[312], 665, encodedBytes[570]);
    errors[8] = decodeString(encodedBytes[694], 355, 33);
    errors[9] = decodeString(encodedBytes[209], 116, encodedBytes[194]);
    errors[10] = decodeString(encodedBytes[0], encodedBytes[8], encodedBytes[577] + 1);
    errors[11] = decodeString(encodedBytes[312], 515, 49);
    errors[12] = decodeString(encodedBytes[570] + 1, 658, encodedBytes[577] + 1);
    errors[13] = decodeString(encodedBytes[636], encodedBytes[20], encodedBytes[577] + 1);
    errors[14] = decodeString(encodedBytes[108], 485, encodedBytes[570]);
    errorNames = errors;

    // Built after errorNames but from the same table; the order of the two arrays does not matter,
    // since neither reads the other.
    sslErrorNames =
        new String[] {
          decodeString(encodedBytes[694], 596, retryLimit >>> 1),
          decodeString(encodedBytes[312], 361, 46),
          decodeString(encodedBytes[81], encodedBytes[271], encodedBytes[132]),
          decodeString(encodedBytes[96], 579, encodedBytes[194]),
          decodeString(encodedBytes[238], 433, 47),
          decodeString(encodedBytes[312], 655, encodedBytes[132])
        };
  }

  /** ResetListener */
  ResetListener resetListener;

  /**
   * Creates a client for the given host with a new ViewMetrics and no PopupOverlay.
   *
   * @param dp ConfigContext
   * @param z boolean
   */
  public PageWebClient(final ConfigContext dp, final boolean z) {
    // Builds a ViewMetrics from the host's context objects and passes a null PopupOverlay.
    // notifyProgress() and handleNavigation() allow for that null until initialize() creates an
    // overlay.
    this(dp, z, new ViewMetrics(dp, dp.getHostContext(), new AppAvailability(dp.getContext())), null);
  }

  /**
   * Creates a client for the given host with the given ViewMetrics and PopupOverlay.
   *
   * @param dp ConfigContext
   * @param z boolean
   * @param s ViewMetrics
   * @param l PopupOverlay
   */
  PageWebClient(
      final ConfigContext dp, final boolean z, final ViewMetrics s, final PopupOverlay l) {
    host = dp;
    enabled = z;
    bridge = s;
    sessionHandler = l;
  }

  /**
   * Marks this object ready, counts one more pending item and calls
   * {@link PageWebClient#flushPending()}.
   */
  private void markReady() {
    // Only the flag write is locked. The counter update and flush below run outside the lock.
    synchronized (lock) {
      ready = true;
    }
    // Each markReady() must be matched by a releasePending(), or flushPending() keeps waiting
    // unless a reload is requested.
    pendingCount++;
    flushPending();
  }

  /**
   * Compares the scheme case-insensitively with two fixed strings. A URI with no scheme gives
   * null, which equalsIgnoreCase treats as a mismatch, so the result is false.
   */
  private static boolean isAllowedScheme(Uri uri) {
    String scheme = uri.getScheme();
    int val = encodedBytes[570] + 1;
    if (decodeString(val, val | 517, encodedBytes[21]).equalsIgnoreCase(scheme) ||
            decodeString(encodedBytes[570], 277, encodedBytes[21]).equalsIgnoreCase
                    (scheme)) {
      return true;
    }

    return false;
  }

  /**
   * Setting the flag before flushing makes the pending callback fire on this call if one is set,
   * even while the page is still loading.
   */
  private void markReloadRequested() {
    reloadRequested = true;
    flushPending();
  }

  /**
   * Matching releasePending() to markReady() brings pendingCount back to zero. For example, one
   * markReady() gives 1, onPageFinished() still waits, and this call gives 0 and fires the
   * callback if the page has loaded.
   */
  private void releasePending() {
    --pendingCount;
    flushPending();
  }

  /**
   * Result length is 36 - j, the first byte is 115 - k, and the table read starts one past 699 -
   * j2, since i1 is incremented before its first use. Each later byte is the previous byte minus
   * the next table entry minus one. For example, j2 = 600 reads its first difference from index
   * 100. Changing any argument, or any table entry, changes every string that reads it.
   */
  private static String decodeString(int j, int j2, int k) {
    byte[] keys =  encodedBytes;
    int index = 0;
    int l = 36 - j;
    int i1 = 699 - j2;
    int j1 = 115 - k;
    byte[] decoded = new byte[l];
    if (keys == null) {
      j1 = (l + -i1) - 1;
    }

    while (true) {
      i1++;
      decoded[index] = (byte) j1;
      if (++index == l) {
        // The hibyte constructor maps each byte to a char in 0 to 255. intern() returns the
        // canonical instance for equal contents.
        return new String(decoded, 0).intern();
      }

      // The subtraction is done in int and narrowed when stored, so values wrap modulo 256.
      j1 = ((j1 + -keys[i1]) - 1);
    }
  }

  /**
   * Returns "" for null, empty or host-less input, so logEvent() always puts a non-null string in
   * its bundle.
   */
  private String getHostOrEmpty(final String s) {
    if (TextUtils.isEmpty(s)) {
      return "";
    }
    Uri uri = Uri.parse(s);
    if (uri.getHost() != null) {
      return uri.getHost();
    } else {
      return "";
    }
  }

  private void logEvent(final Context context, final String s, final String s1, final String s2) {
    // Nothing is logged unless FeatureFlags.section28 is on; both error callbacks still reach
    // their super calls either way.
    if (FeatureFlags.section28.getValue()) {
      final Bundle bundle = new Bundle();
      bundle.putString(decodeString(33, 188, encodedBytes[10]), s);
      bundle.putString(decodeString(encodedBytes[570] + 1, 599, encodedBytes[0]), s1);
      // Only the host part of the URL goes into the event, so its path and query are dropped.
      bundle.putString(
              decodeString(encodedBytes[570] + 1, 668, encodedBytes[21]), getHostOrEmpty(s2));
      ComponentHolder.getMeridianTable()
          .logEvent(
              context,
              host.getAdConfig().title,
              decodeString(encodedBytes[96], 557, encodedBytes[28]),
              bundle,
              true);
    }
  }

  /**
   * Every resource URL is logged at verbose level. WebView only reports the load here and cannot
   * cancel it, so a matching URL is dispatched to listeners while the request still goes ahead.
   */
  @Override
  public final void onLoadResource(final WebView webView, final String s) {
    byte val = encodedBytes[209];
    AppLog.verbose(decodeString(val, val | 192, encodedBytes[86] - 1) + s);
    Uri uri = Uri.parse(s);
    // These two decodeString() calls use the same arguments as the scheme and host test in
    // shouldOverrideUrlLoading(); change both places together, or the two entry points will route
    // different URLs.
    if (decodeString(encodedBytes[570] + 1, 396, encodedBytes[28])
            .equalsIgnoreCase(uri.getScheme())) {
      if (decodeString(encodedBytes[0], 458, encodedBytes[27]).equalsIgnoreCase(uri
              .getHost())) {
        dispatchUri(uri);
        return;
      }
    }
  }

  @Override
  public final void onPageFinished(final WebView webView, final String s) {
    // The lock makes the loadStarted read agree with startLoad(), which sets the flag and starts
    // the load inside the same lock.
    synchronized (lock) {
      byte val = encodedBytes[81];
      // These are the same decode arguments as in startLoad(), so this matches exactly the URL
      // that method loaded, case-sensitively. That page only notifies the host and does not count
      // as pageLoaded.
      if (loadStarted && decodeString(val, val | 262, encodedBytes[209]).
              equals(s)) {
        AppLog.verbose(decodeString(encodedBytes[16], 696, 49));
        host.onPageLoaded();
        return;
      }
    }

    // Any other finished page sets pageLoaded for good, since reset() does not clear it, and then
    // tries to complete the pending callback.
    pageLoaded = true;
    flushPending();
  }

  @Override
  public final void onReceivedError(
      final WebView webView, final int i, final String s, final String s1) {
    String s2;
    // WebViewClient error codes are negative. For example, -1 selects index 0 and -15 selects
    // index 14; -16 or any non-negative code is logged as its number.
    if (i < 0 && -i - 1 < errorNames.length) {
      s2 = errorNames[-i - 1];
    } else {
      s2 = String.valueOf(i);
    }
    logEvent(
            host.getContext(),
            decodeString(-encodedBytes[187], encodedBytes[132], encodedBytes[21]),
            s2,
            s1);
    // The superclass still runs, so logging does not change the WebView's own error handling.
    super.onReceivedError(webView, i, s, s1);
  }

  @Override
  public final void onReceivedSslError(
      final WebView webView, final SslErrorHandler sslErrorhandler, final SslError sslError) {
    // A null SslError skips logging but still reaches the super call below.
    if (sslError != null) {
      final int primaryError = sslError.getPrimaryError();
      final String s;
      if (primaryError >= 0 && primaryError < sslErrorNames.length) {
        s = sslErrorNames[primaryError];
      } else {
        s = String.valueOf(primaryError);
      }
      logEvent(
          host.getContext(),
          decodeString(encodedBytes[312], 674, encodedBytes[19]),
          s,
          ComponentHolder.getAbnormalPulseTable().getSslErrorUrl(sslError));
    }
    // The default WebViewClient behaviour cancels the load through the handler, so a page with a
    // certificate error is not shown.
    super.onReceivedSslError(webView, sslErrorhandler, sslError);
  }

  @Override
  public boolean shouldOverrideKeyEvent(final WebView webView, final KeyEvent keyEvent) {
    // Returning true for these media and mute keys keeps them away from the WebView's own key
    // handling. Every other key returns false and reaches the WebView as usual.
    switch (keyEvent.getKeyCode()) {
      case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
      case KeyEvent.KEYCODE_MEDIA_STOP:
      case KeyEvent.KEYCODE_MEDIA_NEXT:
      case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
      case KeyEvent.KEYCODE_MEDIA_REWIND:
      case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
      case KeyEvent.KEYCODE_HEADSETHOOK:
      case KeyEvent.KEYCODE_MEDIA_PLAY:
      case KeyEvent.KEYCODE_MEDIA_PAUSE:
      case KeyEvent.KEYCODE_MEDIA_CLOSE:
      case KeyEvent.KEYCODE_MEDIA_EJECT:
      case KeyEvent.KEYCODE_MEDIA_RECORD:
      case KeyEvent.KEYCODE_MEDIA_AUDIO_TRACK:
      case KeyEvent.KEYCODE_MUTE:
        return true;
    }
    return false;
  }

  @Override
  public final boolean shouldOverrideUrlLoading(final WebView webView, final String s) {
    byte val = encodedBytes[19];
    AppLog.verbose(decodeString(val, val | 156, -encodedBytes[133]) + s);
    Uri uri = Uri.parse(s);
    // A matching scheme and host is consumed here: its path picks listeners in dispatchUri() and
    // the WebView never navigates to it.
    if (decodeString(encodedBytes[570] + 1, 396, encodedBytes[28]).equalsIgnoreCase
            (uri.getScheme())) {
      if (decodeString(encodedBytes[0], 458, encodedBytes[27]).equalsIgnoreCase(uri
              .getHost())) {
        dispatchUri(uri);
        return true;
      }
    }

    // The navigation may proceed in place only if the client is active, the WebView is the host's
    // own view, and the scheme passes isAllowedScheme().
    if (active && webView == host.getWebView() && isAllowedScheme(uri)) {
      // The first in-place navigation after initialize() may report a click; later ones skip this
      // block until redirectHandled is cleared.
      if (!redirectHandled) {
        redirectHandled = true;
        if (networkState != null && FeatureFlags.section22.getValue()) {
          networkState.onAdClicked();
        }
      }
      // The superclass returns false here, which lets the WebView load the URL itself.
      return super.shouldOverrideUrlLoading(webView, s);
    }

    // Navigations from a WebView that will not draw are only logged, and the call still returns
    // true, so nothing loads.
    if (!host.getWebView().willNotDraw()) {
      try {
        final ClickUrlHandler clickUrlHandler = host.getClickHandler();
        // The URL is rewritten only for hosts the click handler accepts. On zzao the warning is
        // logged and the unresolved URI is used.
        if (clickUrlHandler != null && clickUrlHandler.hasAllowedHost(uri)) {
          uri = clickUrlHandler.resolveClickUrl(uri, host.getContext());
        }
      } catch (final zzao e) {
        byte val2 = encodedBytes[12];
        AppLog.warn(decodeString(val2, val2 | 342, encodedBytes[194])
                + s);
      }

      // A null configState, or one whose zzbh() is true, launches the possibly rewritten URI.
      // Otherwise zzq() gets the original string s, not the resolved URI.
      if (configState == null || configState.zzbh()) {
        loadRequest(
                new AdLauncherIntentInfoParcel(
                        decodeString(encodedBytes[5], 181, encodedBytes[209]),
                        uri.toString(),
                        null,
                        null,
                        null,
                        null,
                        null));
      } else {
        configState.zzq(s);
      }
    } else {
      AppLog.warn(decodeString(encodedBytes[50], 546, -encodedBytes[133])
              + s);
    }
    // Every path that reaches here has consumed the navigation, so the WebView stays on its
    // current page.
    return true;
  }

  /**
   * Marks the load as started and loads the fixed URL in the host.
   */
  public void startLoad() {
    // Setting loadStarted and starting the load under the lock keeps onPageFinished() from seeing
    // the load without the flag.
    synchronized (lock) {
      AppLog.verbose(decodeString(encodedBytes[12], 254,
              encodedBytes[86] - 1));
      loadStarted = true;
      host.loadUrl(decodeString(encodedBytes[81], encodedBytes[81] | 262,
              encodedBytes[209]));
    }
  }

  /**
   * Resets all transient state associated with this object, after dismissing any showing
   * PopupOverlay.
   */
  public final void reset() {
    // After this, dispatchUri() finds no listeners and the handler fields are null until
    // initialize() runs again. pageLoaded, pendingCount, reloadRequested and loadStarted keep
    // their values.
    synchronized (lock) {
      listenersByPath.clear();
      networkState = null;
      loadCallback = null;
      pendingCallback = null;
      protocolHandler = null;
      active = false;
      enabled = false;
      ready = false;
      errorReporter = null;
      resourceLoader = null;
      resetListener = null;
      // The overlay is dismissed before being dropped, so a showing popup does not stay on screen
      // without an owner.
      if (sessionHandler != null) {
        sessionHandler.dismiss(true);
        sessionHandler = null;
      }
      // Clearing this lets the first in-place navigation after the next initialize() report a
      // click again.
      redirectHandled = false;
    }
  }

  /**
   * Removes an EventCallback3 from the listeners of a certain path.
   *
   * @param s String
   * @param z EventCallback3
   */
  public final void removeListener(final String s, final EventCallback3 z) {
    final List<EventCallback3> list;

    synchronized (lock) {
      // An unknown path or an absent callback is ignored. List.remove removes only the first
      // occurrence, so a callback added twice stays registered once.
      list = listenersByPath.get(s);
      if (list != null) {
        list.remove(z);
      }
    }
  }

  /**
   * Gets the enabled flag.
   *
   * @return boolean
   */
  public boolean isEnabled() {
    final boolean isEnabled;

    synchronized (lock) {
      isEnabled = enabled;
    }
    return isEnabled;
  }

  /**
   * Notifies the pending callback once the page has loaded with nothing pending, or once a reload
   * was requested, then flushes the host.
   */
  public final void flushPending() {
    // With no callback set, state changes are not remembered as notifications: a later
    // setPendingCallback() is notified only on a later flush.
    if (pendingCallback != null) {
      // The page has loaded with nothing pending, or a reload was requested. The boolean passed on
      // is false exactly when the reload path applied.
      if ((pageLoaded && pendingCount <= 0) || reloadRequested) {
        pendingCallback.onResult(host, !reloadRequested);
        // Null our pending callback here so that we tell our listener exactly once.
        pendingCallback = null;
      }
    }
    // The host is flushed on every call, whether or not the callback fired.
    host.flush();
  }

  /**
   * Clears the active flag, sets the enabled flag and posts an OverlayTeardownTask.
   */
  public final void activate() {
    synchronized (lock) {
      // Clearing active means later link navigations in the host WebView are launched or handed
      // off, not loaded in place.
      active = false;
      enabled = true;
      // The teardown task runs later on the main thread, after this lock has been released.
      AppHelper.runOnMainThread(new OverlayTeardownTask(this));
    }
  }

  /**
   * Gets the zze reporter.
   *
   * @return zze
   */
  public zze getConfigState() {
    return configState;
  }

  /**
   * Calls {@link PopupOverlay#forwardOffset(int, int)} for the active PopupOverlay, if one exists.
   */
  public void notifyProgress(final int i, final int i2) {
    // The offsets are dropped while no overlay exists, as before initialize() or after reset().
    if (sessionHandler != null) {
      sessionHandler.forwardOffset(i, i2);
    }
  }

  /**
   * Calls {@link ViewMetrics#updateSize(int, int)} for the ViewMetrics, and {@link
   * PopupOverlay#updatePosition(int, int, boolean)} for the active PopupOverlay, if one exists.
   *
   * @param x int
   * @param y int
   * @param z boolean
   */
  public void notifyResult(final int x, final int y, final boolean z) {
    // The ViewMetrics always gets the size. The overlay also gets it, plus the flag, only when one
    // exists.
    bridge.updateSize(x, y);
    if (sessionHandler != null) {
      sessionHandler.updatePosition(x, y, z);
    }
  }

  /**
   * Dispatches the query parameters of the passed URL to the listeners registered for its path.
   *
   * @param uri Uri
   */
  public void dispatchUri(final Uri uri) {
    // Only the path selects listeners; the scheme and host were already checked by the caller.
    final String path = uri.getPath();
    final List<EventCallback3> list = listenersByPath.get(path);
    if (list != null) {
      final Map<String, String> queryParams =
          ComponentHolder.getMeridianTable().parseQueryParams(uri);
      // The query parameters are logged one by one only when verbose logging, level 2, is enabled.
      if (AppLog.isLevelEnabled(2)) {

        AppLog.verbose(decodeString(encodedBytes[271], 268, 33) + path);
        for (final String s2 : queryParams.keySet()) {
          AppLog.verbose(
              decodeString(-encodedBytes[51], 659, -encodedBytes[497]) + s2
                  + decodeString(-encodedBytes[51], 121, encodedBytes[417])
                  + queryParams.get(s2));
        }
      }
      // Each listener gets the same host and parameter map, in registration order; a duplicate
      // registration is called twice.
      final Iterator<EventCallback3> iterator2 = list.iterator();
      while (iterator2.hasNext()) {
        iterator2.next().onEvent(host, queryParams);
      }
    } else {
      // A path with no listeners is logged and otherwise ignored.
      AppLog.verbose(
          decodeString(encodedBytes[50], 649, retryLimit >>> 1) + uri);
    }
  }

  /**
   * Adds an EventCallback3 to the listeners of a certain path.
   *
   * @param s String
   * @param z EventCallback3
   */
  public final void addListener(final String s, final EventCallback3 z) {
    final List<EventCallback3> o;
    synchronized (lock) {
      // Lists are created lazily per path. The same callback can be added more than once, and each
      // copy then receives every event.
      o = listenersByPath.get(s);
      if (o == null) {
        final List<EventCallback3> list = new CopyOnWriteArrayList<>();
        listenersByPath.put(s, list);
        list.add(z);
      } else {
        o.add(z);
      }
    }
  }

  /**
   * Sets this WebClient's ConfigContext.
   *
   * @param dp ConfigContext
   */
  public void setHost(final ConfigContext dp) {
    this.host = dp;
  }

  /**
   * Sets this WebClient's ResetListener.
   *
   * @param listener ResetListener
   */
  public void setResetListener(final ResetListener listener) {
    this.resetListener = listener;
  }

  /**
   * Sets this WebClient's ResultCallback.
   *
   * @param callback ResultCallback
   */
  public void setPendingCallback(final ResultCallback callback) {
    // Replaces any callback not yet notified. flushPending() nulls it after one call, so each
    // callback set here is notified at most once.
    this.pendingCallback = callback;
  }

  /**
   * Registers the path listeners and stores the given handlers.
   *
   * @param video          ActionItemHost
   * @param error          zzg
   * @param s              zzdb
   * @param contentView    zzp
   * @param f              boolean
   * @param z              StringListCallback
   * @param source         MetricsSource
   * @param filter         zze
   * @param reportCallback ReportCallback
   */
  public void initialize(final ActionItemHost video, final zzg error,
                         final zzdb s, final zzp contentView, final boolean f,
                         final StringListCallback z, final MetricsSource source,
                         final zze filter, final ReportCallback reportCallback) {
    // When no zze is passed, the default zze(false) is used both by the listeners built here and
    // by shouldOverrideUrlLoading() later.
    zze groupContext;
    // A missing reporter becomes new zze(false). That default is also stored in
    // configState.
    if (filter == null) {
      groupContext = new zze(false);
    } else {
      groupContext = filter;
    }

    // The overlay must exist before CommandRouter and LinkHandler are built below, since both take
    // it. It replaces any overlay from an earlier call.
    this.sessionHandler = new PopupOverlay(host, reportCallback);
    int something = encodedBytes[96];
    // Every registration reads its path from the same table with the same third argument, so only
    // the first two arguments tell the paths apart; paths that decode equal share one list.
    addListener(decodeString(something, something | 544,
            encodedBytes[13]), new ParameterApplier(s));

    something = encodedBytes[81];
    addListener(decodeString(something, 618,
            encodedBytes[13]), PageMessageHandlers.denary);

    something = encodedBytes[238];
    addListener(decodeString(something, 469,
            encodedBytes[13]), PageMessageHandlers.secondary);

    something = encodedBytes[271];
    addListener(decodeString(something, something | 488,
            encodedBytes[13]), PageMessageHandlers.tertiary);

    something = encodedBytes[194];
    addListener(decodeString(something, 186,
            encodedBytes[13]), PageMessageHandlers.quaternary);

    something = encodedBytes[194];
    addListener(decodeString(something, 438,
            encodedBytes[13]), PageMessageHandlers.quinary);

    something = encodedBytes[238];
    addListener(decodeString(something, 422,
            encodedBytes[13]), PageMessageHandlers.senary);

    something = encodedBytes[81];
    addListener(decodeString(something, 220,
            encodedBytes[13]), PageMessageHandlers.tredenary);

    something = encodedBytes[47];
    addListener(decodeString(something, 411,
            encodedBytes[13]), new UrlKeyListener());

    something = -encodedBytes[357];
    addListener(decodeString(something, 608,
            encodedBytes[13]), PageMessageHandlers.septenary);

    something = encodedBytes[570] + 1;
    addListener(decodeString(something, encodedBytes[19],
            encodedBytes[13]), PageMessageHandlers.octonary);

    something = encodedBytes[194];
    addListener(decodeString(something, 273,
            encodedBytes[13]), new CommandRouter(groupContext, sessionHandler));

    something = encodedBytes[238];
    // The ViewMetrics passed to the constructor also listens on one path, so its events and
    // updateSize() calls reach the same object.
    addListener(decodeString(something, encodedBytes[21],
            encodedBytes[13]), bridge);

    something = encodedBytes[570];
    addListener(decodeString(something, 120,
            encodedBytes[13]), new LinkHandler(z, groupContext, sessionHandler));

    something = encodedBytes[96];
    addListener(decodeString(something, -encodedBytes[617],
            encodedBytes[13]), PageMessageHandlers.duodenary);

    something = encodedBytes[194];
    addListener(decodeString(something, 193,
            encodedBytes[13]), PageMessageHandlers.nonary);

    something = encodedBytes[194];
    addListener(decodeString(something, 584,
            encodedBytes[13]), PageMessageHandlers.undenary);

    // The ResultParser path is registered only when a MetricsSource is given; otherwise that path
    // stays unrouted and dispatchUri() just logs it.
    if (source != null) {

      something = encodedBytes[5];
      addListener(decodeString(something, 99,
              encodedBytes[13]), new ResultParser(source));
    }
    this.networkState = video;
    this.loadCallback = error;
    this.protocolHandler = s;
    this.errorReporter = z;
    this.resourceLoader = contentView;
    this.dataSource = reportCallback;
    this.contentFilter = source;
    this.configState = groupContext;
    // Activation comes from the caller's flag, and redirectHandled is cleared so the next in-place
    // navigation can report a click again.
    setActive(f);
    this.redirectHandled = false;
  }

  /**
   * Builds a PulseParcel for the given AdLauncherIntentInfoParcel and hands it to
   * handleNavigation.
   *
   * @param u60b AdLauncherIntentInfoParcel
   */
  public final void loadRequest(final AdLauncherIntentInfoParcel u60b) {
    // While the host is blocked, the click handler is dropped unless the feedback is fluid, and
    // the load callback is always dropped.
    final boolean blocked = host.isBlocked();
    handleNavigation(
        new PulseParcel(
            u60b,
            (blocked && !host.getFeedback().fluid) ? null : networkState,
            blocked ? null : loadCallback,
            resourceLoader,
            host.getAdConfig()));
  }

  /**
   * Launches the given PulseParcel; the flag passed on is false while a PopupOverlay is showing.
   *
   * @param pulseData PulseParcel
   */
  public void handleNavigation(final PulseParcel pulseData) {
    // With no overlay, the launch is treated as nothing showing and so passes true.
    boolean showing;
    if (sessionHandler != null) {
      showing = sessionHandler.isShowing();
    } else {
      showing = false;
    }
    // The flag passed on is the inverse of whether the overlay is showing.
    ComponentHolder.getPulseSummary().launch(host.getContext(), pulseData, !showing);
  }

  /**
   * Sets the active flag.
   *
   * @param active boolean
   */
  public void setActive(final boolean active) {
    this.active = active;
  }

  /**
   * Builds a PulseParcel from a flag and an int and hands it to handleNavigation.
   *
   * @param z       boolean
   * @param source    int
   */
  public final void loadWithFlags(final boolean z, final int source) {
    // Only networkState is withheld while blocked. Unlike loadRequest(), the load callback is
    // passed even when the host is blocked.
    final boolean isVisible = this.host.isBlocked();
    handleNavigation(
        new PulseParcel(
            (isVisible && !this.host.getFeedback().fluid) ? null : this.networkState,
            this.loadCallback,
            this.resourceLoader,
            this.host,
            z,
            source,
            this.host.getAdConfig()));
  }

  /**
   * Builds a PulseParcel from a flag, an int and a string and hands it to handleNavigation.
   *
   * @param z       boolean
   * @param source    int
   * @param configContext    String
   */
  public final void loadWithTag(final boolean z, final int source, final String configContext) {
    final boolean isBlocked = this.host.isBlocked();
    handleNavigation(
        new PulseParcel(
            (isBlocked && !this.host.getFeedback().fluid) ? null : this.networkState,
            isBlocked ? null : new ForwardingCallback(this.host, this.loadCallback),
            this.protocolHandler,
            this.resourceLoader,
            this.host,
            z,
            source,
            configContext,
            this.host.getAdConfig(), this.errorReporter));
  }

  /**
   * Builds a PulseParcel from a flag, an int and two strings and hands it to handleNavigation.
   *
   * @param z             boolean
   * @param source        int
   * @param configContext String
   * @param ph            String
   */
  public final void loadWithTagAndExtra(
      final boolean z,
      final int source,
      final String configContext,
      final String ph) {
    // Same null rules as loadWithTag(), with the extra string passed through to the PulseParcel.
    final boolean isBlocked = this.host.isBlocked();
    handleNavigation(
        new PulseParcel(
            (isBlocked && !this.host.getFeedback().fluid) ? null : this.networkState,
            isBlocked ? null : new ForwardingCallback(this.host, this.loadCallback),
            this.protocolHandler,
            this.resourceLoader,
            this.host,
            z,
            source,
            configContext,
            ph,
            this.host.getAdConfig(),
            this.errorReporter));
  }

  /**
   * Gets the ready flag.
   *
   * @return boolean
   */
  public boolean isReady() {
    final boolean isReady;

    // The read is locked so it agrees with markReady() and reset(), which write the flag under the
    // same lock.
    synchronized (lock) {
      isReady = ready;
    }
    return isReady;
  }

  /** Forwards calls to a delegate Callback and then notifies the ConfigContext. */
  static class ForwardingCallback implements zzg {

    /** ConfigContext */
    private ConfigContext host;

    /** Callback */
    private zzg delegate;

    /**
     * Creates a callback.
     *
     * @param dp ConfigContext
     * @param u4ea Callback
     */
    public ForwardingCallback(final ConfigContext dp, final zzg u4ea) {
      this.host = dp;
      this.delegate = u4ea;
    }

    @Override
    public void zzaW() {
      // The delegate runs first, then the host is told. The value returned by host.isReady() is
      // not used.
      this.delegate.zzaW();
      host.isReady();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void zzaX() {
      this.delegate.zzaX();
      // After the delegate, the host's startLoad() runs, which reloads the fixed URL.
      this.host.startLoad();
    }
  }

  /** Reacts to known query keys by updating the pending state of the enclosing client. */
  class UrlKeyListener implements EventCallback3{
    /**
     * Difference table for this class's own decodeString(), separate from the outer table.
     */
    private static final byte[] encodedKeys = new byte[]{24,(byte)242,15,36,1,(byte)242,10,(byte)253,(byte)248,(byte)254,18,(byte)238,(byte)253,(byte)254,4,(byte)254};
   private static int keySeed = 126;
    /**
     * Result length is k + 4, the first byte is 99 + i * 16, and differences are read from index
     * offset + 4 onward. Each next byte is the previous one minus the entry minus one.
     */
    private static String decodeString(final int k, final int offset, final int i)
    {
      final byte[] keys = encodedKeys;
      final int len = k + 4;
      int val = 99 + i*16;
      int j = offset + 4;
      byte[] result = new byte[len];
      int pos = 0;
      if (keys == null) {
        val = val + (-j) - 1;
        j++;
      }

      while(true) {
        result[pos++] = (byte)val;
        if(pos == len) {
          return new String(result, 0);
        }
        val = val + (-keys[j]) - 1;
        j++;

      }
    }
    private UrlKeyListener() {}

    @Override
    public void onEvent(final Message2 ctx, final Map<String, String> data) {
      // The three keys are tried in order, and the first present one decides: an event carrying
      // several keys triggers only one action.
      Set<String> tmpdata = data.keySet();
      if (tmpdata.contains(decodeString(encodedKeys[4], encodedKeys[4] + 4, encodedKeys[4]).intern())) {
        // The ready key raises pendingCount; the count is only lowered by a later event with the
        // second key.
        markReady();
        return;
      }
      tmpdata = data.keySet();
      int first = encodedKeys[4] - 1;
      if (tmpdata.contains(decodeString(first, first | 9, encodedKeys[4]).intern())) {
        releasePending();
        return;
      }
      tmpdata = data.keySet();

      if (tmpdata.contains(decodeString(-encodedKeys[9], -encodedKeys[9]-2, -encodedKeys[9]-2)
              .intern()))
      {
        // The third key makes the pending callback fire at once with false.
        markReloadRequested();
      }
    }
  }

  /** Listener stored through setResetListener(). */
  public interface ResetListener {
    /**
     * Stored by setResetListener() and cleared by reset(); no shown method calls onReset().
     */
    void onReset();
  }

  /** Notified by flushPending() once pending work has finished or a reload was requested. */
  public interface ResultCallback {

    /**
     * Called with the host once pending work has finished.
     *
     * @param dp ConfigContext
     * @param z boolean, false if a reload was requested
     */
    void onResult(ConfigContext dp, boolean z);
  }
}
