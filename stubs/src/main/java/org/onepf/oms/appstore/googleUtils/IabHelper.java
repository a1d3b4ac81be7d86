package org.onepf.oms.appstore.googleUtils;

/**
 * Stand-in for OpenIAB's IabHelper (see org.onepf.oms.OpenIabHelper): its response code and
 * the listener types the program implements.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }
}
