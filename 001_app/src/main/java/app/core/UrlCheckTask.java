/*
 * Runnable that checks one URL for a browser through the monitor's UrlFilterManager. Empty URLs
 * are skipped and malformed ones are dropped silently. Otherwise the manager purges old requests,
 * dispatches the parsed URL with the flag true, and records the URL string with the current time
 * in recentRequests.
 */
package app.core;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URISyntaxException;

class UrlCheckTask implements Runnable {

  final UrlFilterManager.AccessibilityUrlMonitor monitor;

  final String url;

  final UrlFilterManager.BrowserInfo browserInfo;

  UrlCheckTask(
    UrlFilterManager.AccessibilityUrlMonitor monitor,
    String url,
    UrlFilterManager.BrowserInfo browserInfo
  ) {
    this.monitor = monitor;
    this.url = url;
    this.browserInfo = browserInfo;
  }

  @Override
  public void run() {
    // TextUtils.isEmpty covers both null and the empty string.
    if (TextUtils.isEmpty(url)) return;

    try {
      ServerUrl serverUrl = new ServerUrl(url);
      monitor.manager.purgeOldRequests();
      monitor.manager.dispatchUrl(
        serverUrl,
        browserInfo,
        true
      );
      // The key is the parsed ServerUrl's string form, not the raw url field.
      monitor.manager.recentRequests.put(
        serverUrl.toString(),
        Long.valueOf(System.currentTimeMillis())
      );
    } catch (MalformedURLException ex) {
      return;
    }
  }
}
