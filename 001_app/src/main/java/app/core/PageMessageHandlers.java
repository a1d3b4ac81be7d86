package app.core;

import android.net.Uri;

import com.google.android.gms.ads.internal.overlay.zzd;
import com.google.android.gms.internal.zzao;

import java.util.Map;

/**
 * The standard page-message handlers PageWebClient.initialize registers (Play services' zzde),
 * in the order it registers them: back button, openable URLs, openable intents, click, close,
 * custom close, instrument, HTTP track, log, precache, touch and video. Kept apart from
 * AdConstants so that class does not depend on the ad web view.
 */
public final class PageMessageHandlers {
    private PageMessageHandlers() {
    }

    /** Back button: turns the web view's handling on or off. */
    public static final EventCallback3 denary = new ConfigMapHandler();

    /** Answers which of the given URLs some activity can open. */
    public static final EventCallback3 secondary = new UriHandler2();

    /** Answers which of the described intents some activity can open. */
    public static final EventCallback3 tertiary = new IntentResolveHandler();

    /**
     * Click: lets the click handler add its parameters to an ad URL, then pings the URL.
     */
    public static final EventCallback3 quaternary = new EventCallback3() {
        @Override
        public void onEvent(Message2 message2, Map<String, String> data) {
            ConfigContext configContext = (ConfigContext) message2;
            String url = data.get("u");
            if (url == null) {
                AppLog.warn("URL missing from click message.");
                return;
            }
            Uri uri = Uri.parse(url);
            try {
                ClickUrlHandler clickUrlHandler = configContext.getClickHandler();
                if (clickUrlHandler != null && clickUrlHandler.hasAllowedHost(uri)) {
                    uri = clickUrlHandler.resolveClickUrl(uri, configContext.getContext());
                }
            } catch (zzao e) {
                AppLog.warn("Unable to append parameter to URL: " + url);
            }
            new PageDownloader(configContext.getContext(), configContext.getAdConfig().title, uri.toString()).schedule();
        }
    };

    /** Close: closes the overlay the web view shows in, else the one it opened. */
    public static final EventCallback3 quinary = new EventCallback3() {
        @Override
        public void onEvent(Message2 message2, Map<String, String> data) {
            ConfigContext configContext = (ConfigContext) message2;
            zzd overlay = configContext.getCurrentOverlay();
            if (overlay != null) {
                overlay.close();
                return;
            }
            overlay = configContext.getAdOverlay();
            if (overlay != null) {
                overlay.close();
            } else {
                AppLog.warn("A page message tried to close something that wasn't an overlay.");
            }
        }
    };

    /** Custom close: whether the page draws its own close button. */
    public static final EventCallback3 senary = new EventCallback3() {
        @Override
        public void onEvent(Message2 message2, Map<String, String> data) {
            ((ConfigContext) message2).setCustomClose("1".equals(data.get("custom_close")));
        }
    };

    /**
     * Instrument and video need the library's timing ticker and video player, which this client
     * does not have: such messages are logged and dropped.
     */
    public static final EventCallback3 tredenary = new EventCallback3() {
        @Override
        public void onEvent(Message2 message2, Map<String, String> data) {
            AppLog.warn("Page message not handled by this client: " + data);
        }
    };

    /** HTTP track: pings the given URL. */
    public static final EventCallback3 septenary = new MessageActionHandler();

    /** Log: writes the page's text to the log. */
    public static final EventCallback3 octonary = new PushPayloadHandler();

    /** Precache: downloads the page's file into the ad cache, or aborts that download. */
    public static final EventCallback3 duodenary = new ReportEventHandler();

    /** Touch: passes the touch position and time to the click handler's helper. */
    public static final EventCallback3 nonary = new ParamsParser();

    /** Video (see tredenary). */
    public static final EventCallback3 undenary = tredenary;
}
