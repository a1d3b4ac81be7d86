package org.onepf.oms.appstore.googleUtils;

/**
 * Stand-in for OpenIAB's IabResult (see org.onepf.oms.OpenIabHelper): a response code and message.
 */
public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    @Override
    public String toString() {
        return "IabResult: " + message;
    }
}
