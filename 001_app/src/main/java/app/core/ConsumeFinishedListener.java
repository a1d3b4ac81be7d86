/*
 * IabHelper callback that finishes consuming a purchase. On success it passes the inventory and
 * the SKU on to the consume state. On failure it reports error code 3 through RequestConfig.
 */
package app.core;

import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;

class ConsumeFinishedListener implements IabHelper.OnConsumeFinishedListener {
    final Inventory inventory;
    final Purchase purchase;
    final RequestConfig.ConsumeState state;

    ConsumeFinishedListener(RequestConfig.ConsumeState state, Inventory inventory, Purchase purchase) {
        this.state = state;
        this.inventory = inventory;
        this.purchase = purchase;
    }

    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result) {
        if (result.isSuccess()) {
            // The SKU comes from the purchase captured when the listener was built, not from the
            // purchase passed to this callback.
            this.state.onConsumed(this.inventory, this.purchase.getSku());
        } else {
            // A failed consume is reported with code 3 for the config and request held by the
            // state. onConsumed is not called.
            RequestConfig.handleConsumeError(this.state.config, this.state.request, 3);
        }
    }
}
