package app.core;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.internal.client.zza;
import com.google.android.gms.ads.internal.client.zzac;

/** The interstitial ad (Play services' InterstitialAd) over the library's interstitial internals (client.zzac). */
public final class ConnectionHelper2 {

    public ConnectionHelper2(Context context) {
        manager = new zzac(context);
    }

    public void start() {
        manager.show();
    }

    public void load(String s) {
        manager.setAdUnitId(s);
    }

    public void setOptions(AdRequest adrequestsource2) {
        manager.zza(adrequestsource2.zzaE());
    }

    /**
     * The listener always becomes the ad listener. It also becomes the app-event listener only if
     * it is an ad click listener (client.zza), and null clears both. Any other type leaves the earlier app-event
     * listener set.
     */
    public void setListener(AdListener emptypulselistener) {
        manager.setAdListener(emptypulselistener);
        if (emptypulselistener != null && (emptypulselistener instanceof zza)) {
            manager.zza((zza) emptypulselistener);
        } else if (emptypulselistener == null) {
            manager.zza((zza) null);
        }
    }

    private final zzac manager;
}
