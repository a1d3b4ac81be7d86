/*
 * IabHelper setup callback that forwards the result, with its config and helper holder, to
 * RequestConfig.applySetupResult.
 */
package app.core;

import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;

class SetupFinishedListener implements IabHelper.OnIabSetupFinishedListener {
    final RequestConfig config;
    final IabHelperHolder holder;

    SetupFinishedListener(RequestConfig config, IabHelperHolder holder) {
        this.config = config;
        this.holder = holder;
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        RequestConfig.applySetupResult(this.config, this.holder, result);
    }
}
