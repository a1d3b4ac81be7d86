/*
 * Callback that hides the holder's ad view on every event, whatever the parameters.
 */
package app.core;

import java.util.Map;

class HideViewHandler implements Callback {
    final BannerHolder holder;

    HideViewHandler(BannerHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onEvent(Message2 event, Map<String, String> params) {
        // 8 is View.GONE, so the view also gives up its layout space.
        this.holder.adView.getView().setVisibility(8);
    }
}
