package app.core;

/**
 * The chrome client of the ad web view from API 14 on, where custom (full screen) views are shown
 * through the base client.
 */
public class FullscreenChromeClient extends ChromeClientBase {
    public FullscreenChromeClient(ConfigContext configContext) {
        super(configContext);
    }
}
