/*
 * Turns the rich-media handlers' events into named messages with a JSON body and posts them
 * through the host web view's postMessage. Each report method builds its own JSON; if a put throws
 * JSONException, only a warning is logged and the ad's script gets no message. Only the error
 * report carries the action string given at construction.
 */
package app.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the ad web view's rich-media handlers (resize, calendar event, store picture, screen
 * metrics): reports their errors and changes back to the ad's script as web view messages.
 */
public class EventReporter {
    private final ConfigContext host;
    private final String action;

    public EventReporter(Message2 host) {
        // The default action is the empty string, so errors from reporters built this way post
        // action "".
        this(host, "");
    }

    /** The host is the ad web view, which is a ConfigContext. */
    public EventReporter(Message2 host, String action) {
        // The cast throws ClassCastException here, at construction, when host is not a
        // ConfigContext.
        this.host = (ConfigContext) host;
        this.action = action;
    }

    private void post(String event, JSONObject json) {
        host.postMessage(event, json);
    }

    public void reportWithSource(String message) {
        try {
            // Example: reportWithSource("bad size") on a reporter with action "resize" posts
            // onError with {"message":"bad size","action":"resize"}.
            post("onError", new JSONObject().put("message", message).put("action", action));
        } catch (JSONException e) {
            AppLog.warn("Error occurred while dispatching error event.");
        }
    }

    public void reportInts(int x, int y, int width, int height) {
        try {
            post("onSizeChanged", new JSONObject().put("x", x).put("y", y).put("width", width).put("height", height));
        } catch (JSONException e) {
            AppLog.warn("Error occurred while dispatching size change.");
        }
    }

    public void reportCounts(int x, int y, int width, int height) {
        try {
            // Same four fields as reportInts, but sent under onDefaultPositionReceived.
            post("onDefaultPositionReceived", new JSONObject().put("x", x).put("y", y).put("width", width).put("height", height));
        } catch (JSONException e) {
            AppLog.warn("Error occurred while dispatching default position.");
        }
    }

    public void reportText(String state) {
        try {
            post("onStateChanged", new JSONObject().put("state", state));
        } catch (JSONException e) {
            AppLog.warn("Error occurred while dispatching state change.");
        }
    }

    public void reportName(String js) {
        try {
            post("onReadyEventReceived", new JSONObject().put("js", js));
        } catch (JSONException e) {
            AppLog.warn("Error occurred while dispatching ready Event.");
        }
    }

    public void reportMetrics(int width, int height, int maxSizeWidth, int maxSizeHeight, float density, int rotation) {
        try {
            // density is put as a double, and JSONObject rejects NaN or infinite values with
            // JSONException, which ends in the warning below.
            post("onScreenInfoChanged", new JSONObject().put("width", width).put("height", height)
                    .put("maxSizeWidth", maxSizeWidth).put("maxSizeHeight", maxSizeHeight)
                    .put("density", density).put("rotation", rotation));
        } catch (JSONException e) {
            AppLog.warn("Error occurred while obtaining screen information.");
        }
    }
}
