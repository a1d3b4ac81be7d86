package app.core;

/**
 * Tells the listener that the engine's page has loaded (Play services' zzef render listener).
 */
class RenderListenerAdapter implements PageWebClient.ResultCallback {
	final BannerAdView2 owner;
	final ReadyListener listener;

	RenderListenerAdapter(BannerAdView2 owner, ReadyListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public void onResult(ConfigContext host, boolean success) {
		listener.onReady();
	}
}
