package app.core;

/**
 * Loads data as an HTML page into owner's ad view when run.
 */
class LoadDataTask implements Runnable {
	final BannerAdView2 owner;
	final String data;

	LoadDataTask(BannerAdView2 owner, String data) {
		this.owner = owner;
		this.data = data;
	}

	@Override
	public void run() {
		owner.adView.loadData(data, "text/html", "UTF-8");
	}
}
