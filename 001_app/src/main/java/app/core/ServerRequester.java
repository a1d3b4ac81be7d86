package app.core;

import android.content.Context;

import org.json.JSONObject;

/**
 * Sends a JSON request to a server URL and gives back its JSON answer.
 */
public interface ServerRequester {
    JSONObject sendRequest(String url, JSONObject request);

    Context getContext();
}
