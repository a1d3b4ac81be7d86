/*
 * Runnable that posts the stored message name and JSON payload through the owner banner's adView
 * when run.
 */
package app.core;

import org.json.JSONObject;

class JsonNotifyTask implements Runnable {
	final BannerAdView2 owner;
	final String name;
	final JSONObject payload;
	
	JsonNotifyTask(BannerAdView2 owner, String name, JSONObject payload) {
		
		this.owner = owner;
		this.name = name;
		this.payload = payload;
	}
	
	@Override
	public void run() {
		owner.adView.postMessage(name, payload);
	}
}
