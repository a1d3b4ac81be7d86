/*
 * Creates a WebView through the sink, attaches a WebPageClient, records the view in sink.webViews,
 * then loads html against baseUrl and logs a decoded message.
 */
package app.core;

import android.webkit.WebView;

class WebViewLoader implements Runnable {

  private static final byte[] encodedData = {11, 85, 24, 112, 5, -8, -19, 17, 37, 21, -11, 11, 7, 11, -1, -65, 71, 24, 6,
      -8, 21, 5, -77, 76, 9, 11, 1, 16, -5, 3, 5, -48, -9, 25, 2, -63, 63, 18, -1, 5};
  private static int offset = 10;
  
  final WebViewScriptSink sink;
  final String baseUrl;
  final String html;

  WebViewLoader(WebViewScriptSink sink, String baseUrl, String html) {
    this.sink = sink;
    this.baseUrl = baseUrl;
    this.html = html;
  }
  
  @Override
  public void run() {
    WebView webView = sink.createWebView();
    // Client and list entry are set before loading so the finish or error callback can remove this
    // view.
    webView.setWebViewClient(new WebPageClient(this, webView));
    sink.webViews.add(webView);
    
    // Mime type and encoding are decoded strings; the history URL is null.
    webView.loadDataWithBaseURL(baseUrl,
        html, decodeString(encodedData[26] - 1, encodedData[26], offset | 0x24).intern(),
        decodeString(encodedData[12], encodedData[26] - 1, (encodedData[26] - 1) | 0xf).intern(), null);
    Log2.debug(decodeString(encodedData[18], encodedData[4], encodedData[4] - 5).intern());
  }

  /**
   * Decodes a string from {@link #encodedData}, starting at the given offsets.
   */
  private static String decodeString(int start, int len, int valueOffset) {
    // Length is len * 4 + 5 and the first char valueOffset + 70; each later char adds
    // encodedData[index] - 6, with index starting at 32 - start * 4.
    int length = len * 4 + 5;
    int value = valueOffset + 70;
    int pos = 0;
    int index = 32 - start * 4;
    byte[] data = encodedData;
    byte[] out = new byte[length];
    int last = length - 1;
    if (data == null) {
      index++;
      value = value + last - 6;
    }
    while (true) {
      out[pos] = (byte) value;
      if (pos == last) {
        return new String(out, 0);
      }
      pos++;
      byte b = data[index];
      index++;
      value = value + b - 6;
    }
  }
}
