/*
 * Keeps a reward client in a final field behind the Marker type.
 */
package app.core;

import com.google.android.gms.ads.internal.reward.client.zza;

public class DelegatingRewardMarker
implements Marker
{
    private final zza delegate;

    public DelegatingRewardMarker(zza client)
    {
        delegate = client;
    }
}
