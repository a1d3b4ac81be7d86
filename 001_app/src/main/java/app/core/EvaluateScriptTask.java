package app.core;

/**
 * Loads the page that runs the script into owner's ad view when run.
 */
class EvaluateScriptTask implements Runnable {
	final BannerAdView2 owner;
	final String html;

	EvaluateScriptTask(BannerAdView2 owner, String html) {
		this.owner = owner;
		this.html = html;
	}

	@Override
	public void run() {
		owner.adView.loadData(html, "text/html", "UTF-8");
	}
}
