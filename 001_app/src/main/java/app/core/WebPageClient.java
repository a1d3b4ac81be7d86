/*
 * WebView client that, once its page finishes or fails to load, logs a decoded message and removes
 * its WebView from loader.sink.webViews, undoing the add made by WebViewLoader.
 */
package app.core;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebPageClient extends WebViewClient {
  private static final byte[] encodedBytes = {4, 66, -93, 114, 40, -9, 8, 10, 10, -2, -66, 70, 23, 5, -9, 20, 4,
      -78, 77, -2, 26, -12, -64, 75, 8, 10, 0, 15, -6, 2, 4, 40, -9, 8, 10, 10, -2, -66, 70, 23, 5, -9, 20, 4,
      -78, 77, -2, 26, -12, -64, 75, 0, 13, 8, -2, 4, -49};
  private static int seed = 179;
  final WebViewLoader loader;
  final WebView webView;

  WebPageClient(WebViewLoader loader, WebView webView) {
    this.loader = loader;
    this.webView = webView;
  }
  
  @Override
  public void onPageFinished(WebView view, String url) {
    Log2.debug(decodeString(encodedBytes[26], encodedBytes[26] - 1, encodedBytes[26]).intern());
    loader.sink.webViews.remove(webView);
  }

  @Override
  public void onReceivedError(WebView view, int errorCode, String description,
      String failingUrl) {
    Log2.warn(
      decodeString(encodedBytes[26], encodedBytes[20], seed & 5).intern());
    loader.sink.webViews.remove(webView);
  }

  /**
   * Decodes a string from {@link #encodedBytes}, starting at the given offsets.
   */
  private static String decodeString(int start, int indexOffset, int lengthOffset) {
    // Length is 28 - lengthOffset and the first char 76 - start * 2; each later char adds
    // encodedBytes[index] - 5, with index starting at indexOffset + 5. No intern here; callers
    // intern the result.
    byte[] data = encodedBytes;
    int pos = -1;
    int value = 76 - start * 2;
    int index = indexOffset + 4;
    int length = 28 - lengthOffset;
    byte[] out = new byte[length];
    int last = length - 1;
    if (data == null) {
      value = index + last - 5;
    }
    while (true) {
      pos++;
      index++;
      out[pos] = (byte) value;
      if (pos == last) {
        return new String(out, 0);
      }
      value = value + data[index] - 5;
    }
  }
}
