/*
 * Runnable that BrowserHost's handler posts to push the latest accessibility state into the
 * fragment's current browser page.
 */
package app.core;

class AccessibilityRefresh implements Runnable {

    final BrowserHost fragment;
    final boolean enabled;

    AccessibilityRefresh(BrowserHost fragment, boolean enabled) {
        this.fragment = fragment;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        fragment.browserPage.setActive(enabled);
    }
}
