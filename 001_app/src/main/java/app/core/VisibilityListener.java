/*
 * Makes the owning banner holder's ad view visible whenever an event arrives, ignoring message and
 * parameters.
 */
package app.core;

import android.view.View;

import java.util.Map;

class VisibilityListener implements EventCallback3 {

	final BannerHolder owner;

	VisibilityListener(BannerHolder ad) {
		owner = ad;
	}

	@Override
	public void onEvent(Message2 message, Map<String, String> params) {
		owner.adView.getView().setVisibility(View.VISIBLE);
	}

}
