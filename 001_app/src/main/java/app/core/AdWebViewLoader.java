/*
 * Builds a non-drawing web view for one ad request and loads the request URL into it. run creates
 * the view, stores it in the shared holder so it can be destroyed later, and records a timing
 * event. It then registers the holder's request-id and URL listeners plus a default one on the
 * view's client, with a ScriptLoadListener as the pending callback. Loading starts only after all
 * listeners are in place.
 */
package app.core;

import android.content.Context;


public final class AdWebViewLoader implements Runnable {
    final Context context;
    final AdConfig config;
    final AdRequestHolder holder;
    final TimingTracker requestor;
    final Node2 callback;
    final String requestId;
    final UrlBuilder urlBuilder;

    public AdWebViewLoader(Context context, AdConfig config,
                           AdRequestHolder holder, TimingTracker requestor,
                           Node2 callback, String requestId,
                           UrlBuilder urlBuilder) {
        this.context = context;
        this.config = config;
        this.holder = holder;
        this.requestor = requestor;
        this.callback = callback;
        this.requestId = requestId;
        this.urlBuilder = urlBuilder;
    }

    @Override
    public void run() {
        // create webView
        ConfigContext webView = ComponentHolder.getNoteTable().createWebView(
                context, new AdSize2(), false, false, null, config.versionInfo);
        // The cache is cleared only when refreshSessionCount returns true.
        if (ComponentHolder.getSectionReader().refreshSessionCount())
            webView.clearCache(true);
        // Marks the view as not drawing its own content.
        webView.getView().setWillNotDraw(true);
        holder.setWebView(webView);
        // configure webViewClient
        requestor.addEvents(callback, new String[]{AdWebViewLoader.decode(67,-AdWebViewLoader.decodeTable[11],AdWebViewLoader.decodeTable[14])});
        // This new span goes to ScriptLoadListener, which adds its own event to it when the page
        // result arrives.
        Node2 startedCallback = requestor.newSpan();
        PageWebClient.ResultCallback scriptLoader =
                new ScriptLoadListener(requestor, startedCallback, requestId);
        PageWebClient webViewClient = webView.getWebClient();
        webViewClient.addListener(decode(AdWebViewLoader.decodeTable[14],AdWebViewLoader.decodeTable[19],AdWebViewLoader.decodeTable[46]), holder.jsListener);
        webViewClient.addListener(decode(AdWebViewLoader.decodeTable[14],AdWebViewLoader.decodeTable[48],AdWebViewLoader.decodeTable[8]), holder.urlListener);
        webViewClient.addListener(decode(AdWebViewLoader.decodeTable[14],AdWebViewLoader.decodeTable[14]|46,AdWebViewLoader.decodeTable[5]), AdConstants.DEFAULT_CALLBACK);
        webViewClient.setPendingCallback(scriptLoader);
        Log2.debug(decode(29,-AdWebViewLoader.decodeTable[28],-AdWebViewLoader.decodeTable[15]));
        // load url
        webView.loadUrl(urlBuilder.getText());
    }

    private static final byte[] decodeTable = {77, -13, -106, -13, 54, 0x1, 4, -25, 7, -7, -9, -22, 15, 8, 0, -20, 10, -3, 57, -1, -18, -1, -39, 31, -19, -7, -10, 0x1, -24, 31, -18, -1, 0x1, 0x1, -11, -75, 80, -16, -7, -73, 38, 0x5, -55, 72, -7, -11, 12, -21, 13, 3, -79, 57, -1, -12};
    private static int seed = 129;

    /**
     * Builds an interned string of seed2+3 bytes. The first byte is seed+47, and each next byte
     * adds decodeTable[index]+4 to the previous one; the index starts at seed1+5 and rises by one
     * per byte. Each char takes its byte as its low eight bits, with a zero high byte.
     */
    private static String decode(int seed, int seed1, int seed2) {
        int seed_x = seed1 + 4;
        int value_tmp_pos = 0;
        byte[] value_tmp = decodeTable;
        int value_tmp_len = seed2+3;
        byte[] value = new byte[value_tmp_len];
        int current = seed+47;
        if (value_tmp == null) {
            current = value_tmp_len + seed_x + 4;
        }
        while (true) {
            value[value_tmp_pos++] = (byte) current;
            seed_x += 1;
            if (value_tmp_pos==value_tmp_len) return new String(value,0).intern();
            current += value_tmp[seed_x]+4;
        }
    }
}
