/*
 * Declares a deprecated callback reporting that a mediation adapter failed, with the library's
 * error code.
 */
package app.core;

import com.google.ads.mediation.MediationAdapter;
import com.google.ads.AdRequest;

@Deprecated
public abstract interface AdErrorListener2 {
    public abstract void onAdFailed(MediationAdapter<?, ?> paramMediationAdapter, AdRequest.ErrorCode paramErrorCode);
}
