/*
 * Sends a request for a string body that carries caller-supplied headers;
 * CachedRequests.requestString builds one with a LoggingErrorListener and queues it.
 */
package app.core;

import com.google.android.gms.internal.zzab;
import com.google.android.gms.internal.zzm;

import java.util.Map;

class HeaderedRequest extends zzab {
  final CachedRequests outer;
  final Map headers;

  HeaderedRequest(CachedRequests q,
                  String url,
                  zzm.zzb listener,
                  zzm.zza errorListener,
                  Map headers) {
    super(url, listener, errorListener);
    this.outer = q;
    this.headers = headers;
  }

  /**
   * Non-null headers replace the base request's headers entirely rather than being merged; null
   * falls back to super.getHeaders().
   */
  @Override
  public Map<String, String> getHeaders() throws com.google.android.gms.internal.zza {
    return (headers != null) ?
        headers : super.getHeaders();
  }
}
