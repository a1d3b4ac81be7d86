package app.core;

/**
 * Loads url in owner's ad view when run.
 */
class LoadUrlTask implements Runnable {
	final BannerAdView2 owner;
	final String url;

	LoadUrlTask(BannerAdView2 owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	@Override
	public void run() {
		owner.adView.loadUrl(url);
	}
}
