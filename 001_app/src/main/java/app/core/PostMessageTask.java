package app.core;

/**
 * Holds a message type and its text so the call to owner's adView can run later through run().
 */
class PostMessageTask implements Runnable {
	final BannerAdView2 owner;
	final String type;
	final String message;

	PostMessageTask(BannerAdView2 owner, String type, String message) {
		this.owner = owner;
		this.type = type;
		this.message = message;
	}

	@Override
	public void run() {
		owner.adView.putValue(type, message);
	}
}
