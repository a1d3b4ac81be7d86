package app.core;

import com.google.android.gms.internal.zzr;

/**
 * On error, hands the parser's fallback result to the listener.
 */
class ResultDeliverer implements Response2.ErrorListener {
  final Response2.Listener listener;
  final CachedRequests.Parser parser;

  ResultDeliverer(Response2.Listener listener,
                  CachedRequests.Parser parser) {
    this.listener = listener;
    this.parser = parser;
  }

  @Override
  public void onErrorResponse(zzr error) {
    // The listener is never told of the error; it receives the parser's fallback value, which may
    // be null.
    listener.onResponse(parser.get());
  }
}
