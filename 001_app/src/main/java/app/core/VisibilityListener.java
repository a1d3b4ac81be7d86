package app.core;

import android.view.View;

import java.util.Map;

class VisibilityListener implements EventCallback3 {

	final AdViewWrapper owner;

	VisibilityListener(AdViewWrapper ad) {
		owner = ad;
	}

	@Override
	public void onEvent(Message2 message, Map<String, String> params) {
		owner.viewHolder.getView().setVisibility(View.VISIBLE);
	}

}
