package app.core;

import com.google.android.gms.ads.internal.client.zza;

/**
 * Told when the user clicks the ad (Play services' ad click listener, client.zza), so it can be
 * passed wherever the library takes one.
 */
public interface ActionItemHost extends zza {
}
