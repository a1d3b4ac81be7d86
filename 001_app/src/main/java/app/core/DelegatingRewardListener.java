/*
 * Keeps a reward mediation client in a final field behind the RewardListener type.
 */
package app.core;

import com.google.android.gms.ads.internal.reward.mediation.client.zza;

@ReportScope
public class DelegatingRewardListener
implements RewardListener
{
    private final zza delegate;

    public DelegatingRewardListener(zza client)
    {
        delegate = client;
    }
}
