package app.core;

/**
 * BannerAdView2's LifecycleCallback (Play services' zzej).
 */
class BannerLifecycleCallback implements LifecycleCallback {

    BannerLifecycleCallback(JsBridge bridge) {
    }
}
