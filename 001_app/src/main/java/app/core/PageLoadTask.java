package app.core;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Runs once the ad view has loaded the HTML a loadHtml message brought: keeps the message's id
 * as the ad's id and tells the native script that the HTML is loaded (Play services' zzi page
 * listener).
 */
final class PageLoadTask implements PageWebClient.ResultCallback {
    private final PageLoadHandler handler;
    private final Map<String, String> data;

    PageLoadTask(PageLoadHandler handler, Map<String, String> data) {
        this.handler = handler;
        this.data = data;
    }

    @Override
    public void onResult(ConfigContext webView, boolean loaded) {
        BannerHolder holder = handler.adManager;
        holder.adUnitId = data.get("id");
        JSONObject json = new JSONObject();
        try {
            json.put("messageType", "htmlLoaded");
            json.put("id", holder.adUnitId);
            holder.jsBridge.sendJson("sendMessageToNativeJs", json);
        } catch (JSONException e) {
            AppLog.error("Unable to dispatch sendMessageToNativeJs event", e);
        }
    }
}
