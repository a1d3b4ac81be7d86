package com.dorrarex.kts.antitheft;

/**
 * A request to the portal that waits in CommandRequestQueue until it could be sent.
 */
public class RequestItem extends QueueItem {
    private static final long serialVersionUID = 1L;

    private final String api;
    private final String jsonData;

    public RequestItem(String api, String jsonData) {
        this.api = api;
        this.jsonData = jsonData;
    }

    public String getApi() {
        return api;
    }

    public String getJsonData() {
        return jsonData;
    }

    public String getUniqueRequestId() {
        return getUniqueId();
    }

    @Override
    public boolean isNetworkDependant() {
        return true;
    }
}
