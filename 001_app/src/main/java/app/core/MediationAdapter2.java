package app.core;

import android.content.Context;
import android.os.Bundle;

/**
 * Adapter contract with separate load, isReady, show and onDestroy steps.
 */
public abstract interface MediationAdapter2
        extends Plugin
{

    public abstract void load(Context paramContext, LocationFix paramLocationFix, String paramString, MediationExtras paramMediationExtras, Bundle paramBundle1, Bundle paramBundle2);

    public abstract void onDestroy();

    public abstract boolean isReady();

    public abstract void show(LocationFix paramLocationFix, Bundle paramBundle1, Bundle paramBundle2);
}
