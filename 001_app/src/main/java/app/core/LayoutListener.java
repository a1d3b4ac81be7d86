package app.core;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Passes a message the ad page sends to the SDK on to the native script: every entry of the
 * message plus the ad's id (Play services' zzi sendMessageToSdk handler).
 */
final class LayoutListener implements EventCallback3 {
    private final BannerHolder holder;

    LayoutListener(BannerHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onEvent(Message2 webView, Map<String, String> data) {
        try {
            JSONObject json = new JSONObject();
            for (String key : data.keySet()) {
                json.put(key, data.get(key));
            }
            json.put("id", holder.adUnitId);
            holder.jsBridge.sendJson("sendMessageToNativeJs", json);
        } catch (JSONException e) {
            AppLog.error("Unable to dispatch sendMessageToNativeJs event", e);
        }
    }
}
