/*
 * Declares a rewarded-video adapter contract on top of the library's MediationAdapter: load takes
 * a context, a request, a string, a rewarded-video listener and two bundles, show takes a request
 * and two bundles, isReady returns a boolean, and onDestroy takes nothing.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.MediationAdapter;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;

public abstract interface MediationAdapter2
        extends MediationAdapter
{

    public abstract void load(Context paramContext, MediationAdRequest paramLocationFix, String paramString, MediationRewardedVideoAdListener paramMediationExtras, Bundle paramBundle1, Bundle paramBundle2);

    public abstract void onDestroy();

    public abstract boolean isReady();

    public abstract void show(MediationAdRequest paramLocationFix, Bundle paramBundle1, Bundle paramBundle2);
}
