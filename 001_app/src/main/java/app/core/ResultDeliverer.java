package app.core;

import com.google.android.gms.internal.zzm;
import com.google.android.gms.internal.zzr;

/**
 * On error, hands the parser's fallback result to the listener.
 */
class ResultDeliverer implements zzm.zza {
  final zzm.zzb listener;
  final CachedRequests.Parser parser;

  ResultDeliverer(zzm.zzb listener,
                  CachedRequests.Parser parser) {
    this.listener = listener;
    this.parser = parser;
  }

  @Override
  public void zze(zzr error) {
    // The listener is never told of the error; it receives the parser's fallback value, which may
    // be null.
    listener.zzb(parser.get());
  }
}
