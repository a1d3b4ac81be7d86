package app.core;

import java.util.Map;

class HeaderedRequest extends HeaderRequest {
  final CachedRequests outer;
  final Map headers;

  HeaderedRequest(CachedRequests q,
                  String url,
                  Response2.Listener listener,
                  Response2.ErrorListener errorListener,
                  Map headers) {
    super(url, listener, errorListener);
    this.outer = q;
    this.headers = headers;
  }

  @Override
  public Map<String, String> getHeaders() {
    // A null map falls back to the base request's default headers.
    return (headers != null) ?
        headers : super.getHeaders();
  }
}
