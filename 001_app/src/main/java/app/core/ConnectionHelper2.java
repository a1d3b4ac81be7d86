package app.core;

import android.content.Context;

public final class ConnectionHelper2 {

    public ConnectionHelper2(Context context) {
        manager = new AdLoadController(context);
    }

    public void start() {
        manager.loadAd();
    }

    public void load(String s) {
        manager.setPublisherId(s);
    }

    public void setOptions(AdRequestSource2 adrequestsource2) {
        manager.sendRequest(adrequestsource2.getAdRequest());
    }

    /**
     * The listener always becomes the ad listener. It also becomes the app-event listener only if
     * it is an ActionItemHost, and null clears both. Any other type leaves the earlier app-event
     * listener set.
     */
    public void setListener(EmptyPulseListener emptypulselistener) {
        manager.setAdListener(emptypulselistener);
        if (emptypulselistener != null && (emptypulselistener instanceof ActionItemHost)) {
            manager.setAppEventListener((ActionItemHost) emptypulselistener);
        } else if (emptypulselistener == null) {
            manager.setAppEventListener(null);
        }
    }

    private final AdLoadController manager;
}
