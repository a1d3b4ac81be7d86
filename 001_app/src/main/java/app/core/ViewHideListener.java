/*
 * Hides the holder's banner view on any event by setting visibility 8 (View.GONE), ignoring both
 * arguments.
 */
package app.core;

import java.util.Map;

class ViewHideListener implements Callback {
	final BannerHolder owner;
	
	ViewHideListener(BannerHolder holder) {
		
		owner = holder;
	}
	
	@Override
	public void onEvent(Message2 message, Map<String, String> map) {
		owner.adView.getView().setVisibility(8);
	}
}
