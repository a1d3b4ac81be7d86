/*
 * Receives an array of server URLs through a single onUrlsReceived callback.
 */
package app.core;

public interface UrlListCallback {
  void onUrlsReceived(String[] serverUrls);
}
