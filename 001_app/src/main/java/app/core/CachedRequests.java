package app.core;

import android.content.Context;

import com.google.android.gms.internal.zzac;
import com.google.android.gms.internal.zzi;
import com.google.android.gms.internal.zzk;
import com.google.android.gms.internal.zzl;
import com.google.android.gms.internal.zzm;
import com.google.android.gms.internal.zzx;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

/**
 * Wraps a shared request queue ({@link zzl}), which requires some initialization.
 */
@ReportScope
public class CachedRequests {
  /**
   * Guards lazy creation of the one queue shared by every instance.
   */
  private static final Object lock = new Object();

  private static zzl requestQueue;

  public static final Parser<Void> nullParser = new NullParser();

  private static zzl getQueue(Context context) {
    synchronized (lock) {
      if (requestQueue == null) {
        // Built from the application context so the shared queue does not hold an activity.
        requestQueue = zzac.zza(context.getApplicationContext());
      }

      return requestQueue;
    }
  }

  public CachedRequests(Context context) {
    this.requestQueue = getQueue(context);
  }

  /**
   * Request a body string from the given url, optionally providing
   * a set of headers in the form of (key, value) pairs.
   */
  public PendingResult<String> requestString(String url,
                                             Map<String, String> headers) {
    // On failure the result is completed with null after logging.
    FutureListener<String> result = new FutureListener<String>();
    zzm.zza errorListener = new LoggingErrorListener(this, url, result);

    HeaderedRequest request =
        new HeaderedRequest(this, url, result, errorListener, headers);

    requestQueue.zze(request);

    return result;
  }

  public <T> PendingResult<T> request(String url, Parser<T> parser) {
    FutureListener<T> result = new FutureListener<T>();
    // On failure the result gets parser.get() instead of an error.
    requestQueue.zze(new ParsedRequest<T>(url, parser, result));

    return result;
  }

  class FutureListener<T> extends AdsListener<T> implements zzm.zzb<T> {
    private FutureListener() {}

    @Override
    public void zzb(T response) {
      // Completes the pending result, so any caller waiting on it resumes.
      super.setResult(response);
    }
  }

  /**
   * A request that reads the body as a stream, keeps the cache headers and
   * delivers the body through the given {@link Parser}.
   * @param <T> The type that the given body should be parsed into.
   */
  static class ParsedRequest<T> extends zzk<InputStream> {
    private final Parser<T> parser;
    private final zzm.zzb<T> listener;

    public ParsedRequest(String url,
                         Parser<T> parser,
                         zzm.zzb<T> listener) {
      // ResultDeliverer is the error listener, so parse errors are never seen by callers.
      super(0, url, new ResultDeliverer(listener, parser));
      this.parser = parser;
      this.listener = listener;
    }

    @Override
    protected zzm<InputStream> zza(zzi response) {
      // Hands the raw body on as a stream, keeping the cache headers from the response.
      return zzm.zza((InputStream) new ByteArrayInputStream(response.data),
          zzx.zzb(response));
    }

    /** Orders requests as the library does (its compareTo is zzc in the served class). */
    @Override
    public int compareTo(zzk<InputStream> other) {
      return zzc(other);
    }

    /**
     * Deliver the parsed and processed response to the original request's listener.
     */
    protected void deliverStream(InputStream is) {
      listener.zzb(parser.parse(is));
    }

    /**
     * Deliver the parsed and processed response to the original request's listener.
     */
    @Override
    protected void zza(InputStream response) {
      // The cast relies on the stream built by the method above.
      deliverStream((InputStream) response);
    }
  }

  public interface Parser<T> {
    /**
     * Returns the result to deliver when the request fails.
     */
    T get();

    /**
     * Parses the given response body.
     *
     * @param inputStream The data that needs to be parsed.
     */
    T parse(InputStream inputStream);
  }
}
