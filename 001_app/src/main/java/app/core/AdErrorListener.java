package app.core;

import com.google.ads.AdRequest;
import com.google.ads.mediation.MediationInterstitialAdapter;

/**
 * Receives ad failures.
 */
@Deprecated
public interface AdErrorListener {

    /**
     * Reports an ad that failed with the given error code.
     *
     * @param ad The Ad object that fired the event.
     * @param errorCode The type of error.
     */
    void onAdFailed(MediationInterstitialAdapter<?, ?> ad, AdRequest.ErrorCode errorCode);

}
