/*
 * Queues timing requests and turns each one into a URL made from a base address, shared query
 * headers and the request's serialized text. Callers add requests through enqueue, and the
 * constructor starts a single-thread executor running a QueueRunner built with this instance.
 * processQueue drains the bounded queue and merges the shared headers with each request's
 * parameters, using a zzby strategy chosen per key. It then hands the URL to dispatch. When the
 * feature flag read at construction is on, URLs are appended to a file on external storage instead
 * of being sent.
 */
package app.core;

import com.google.android.gms.internal.zzby;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

@ReportScope
public class EventLogger {
    private static final byte[] table = {76, 63, -62, 79, 47, -11, -24, 18, 10, -2, 2, 1, -16, 12, -57, -27, 37, 34, 2, -8, -70, 67, 10, -11, 13, -6, -72, 76, -85, 68, 18, -16, 9, 0, -2, -70, -15, 34, 29, 12, -1, 0, 4, -85, 86, -6, -10, 10, -16, -70, 34, 15, -11, -42, 67, -4, 18, -20, -66, 83, -6, -80, 69, 2, 2, -8, -56, 47, -11, -24, 18, 10, -2, 2, 1, -16, 12, -57, 55, -14, 10, -2, 2, 1, -16, 12, -83, 72, 4, 5, -16, 12, -1, 2, -6, 3, -16, -2, 1, 16, -12, 5, -2, 10, -16, 6, -13, 3, 15, -11, -11, 4, -4, 18, -20, -52, 69, 3, -5, 47, -11, -24, 18, 10, -2, 2, 1, -16, 12, -57, -27, 34, 29, 12, -1, 0, 4, -85, 66, 8, 2, 3, -15, -70, 69, 2, 2, -8, -44, -27, 82, -16, 6, -13, 3, 15, -11, -11, 4, -4, 18, -20, -52, 69, 3, -5, -71, 47, -11, -24, 18, 10, -2, 2, 1, -16, 12, -57, -27, 34, 29, 12, -1, 0, 4, -85, 86, -6, -10, 10, -16, -70, 83, -6, -80, 69, 2, 2, -8, -44, -27, 82, -16, 6, -13, 3, 15, -11, -11, 4, -4, 18, -20, -52, 69, 3, -5, -71, 2, -6, 6, 8, 2, -6, -13, 18};
  private static int flags = 189;
  final Context context;
  final String channel;
  /**
   * Capacity is fixed at 30 in the constructor; once it is full, enqueue returns false instead of
   * blocking.
   */
  BlockingQueue<TimingTracker> pending;
  ExecutorService worker;
  LinkedHashMap<String, String> headers;
  String baseUrl;
  /**
   * Maps a header key to the zzby whose zzb combines the default and per-request values;
   * getHandler falls back to zzby.zzxs for keys not listed here.
   */
  Map<String, zzby> handlers;
  /**
   * Set once in the constructor from FeatureFlags and read by dispatch; when true, URLs go to
   * logFile and sendSingle is not called.
   */
  private AtomicBoolean fileLogEnabled;
  /**
   * Stays null when the flag is off or external storage gives null, in which case appendLine only
   * logs a warning.
   */
  private File logFile;

  public EventLogger(Context context, String channel, String baseUrl, Map<String, String> initialHeaders) {
    headers = new LinkedHashMap<>();
    handlers = new HashMap<>();
    this.context = context;
    this.channel = channel;
    this.baseUrl = baseUrl;
    fileLogEnabled = new AtomicBoolean(false);
    fileLogEnabled.set(FeatureFlags.flagInternalExternal.getValue().booleanValue());
    if (fileLogEnabled.get()) {
      File extDir = Environment.getExternalStorageDirectory();
      if (extDir != null) {
        logFile = new File(extDir, decodeString(99, table[33], 48 | table[33]));
      }
    }
    // Copies the caller's entries so later changes to that map do not reach headers; LinkedHashMap
    // keeps their order for the query string.
    for (Map.Entry<String, String> e : initialHeaders.entrySet()) {
      headers.put(e.getKey(), e.getValue());
    }
    pending = new ArrayBlockingQueue<>(30);
    worker = Executors.newSingleThreadExecutor();
    worker.execute(new QueueRunner(this));
    // The third key is built with the same decodeString arguments that addHeaderList uses, so the
    // joined list stored there is merged with zzby.zzxu.
    handlers.put(decodeString(93, table[7], 40 | table[7]), zzby.zzxt);
    handlers.put(decodeString(213, table[7], table[78]), zzby.zzxt);
    handlers.put(decodeString(table[40], -table[79], table[1]), zzby.zzxu);
  }

  // Rebuilds an interned string from the delta-encoded table.
  private static String decodeString(int off, int key, int len) {
    int tableOffset = off + 4;
    byte[] tbl = table;
    // Output length is 64 - len and byte 0 is 115 - key; each byte i from 1 on equals byte i-1
    // plus table[off + 4 + i] plus 1, so len 61 yields three bytes and reads table[off + 5] and
    // table[off + 6].
    int dataLen = 64 - len;
    int idx = 0;
    int stateByte = 115 - key;
    byte[] raw = new byte[dataLen];
    int rawLen = dataLen - 1;
    if (tbl == null) {
      stateByte = stateByte + tableOffset + 1;
    }
    while (true) {
      int nextOffset = tableOffset + 1;
      raw[idx] = (byte) stateByte;
      if (idx == rawLen) {
        // The String(byte[], int) constructor uses 0 as the high byte of every char, so each byte
        // becomes one char in the range 0 to 255.
        return new String(raw, 0).intern();
      }
      int i = idx + 1;
      stateByte = stateByte + tbl[nextOffset] + 1;
      tableOffset = nextOffset;
      idx = i;
    }
  }

  final void processQueue() {
    while (true) {
      try {
        // take blocks until a request arrives; an interrupt leaves the loop through the catch
        // below.
        TimingTracker req = pending.take();
        String serialized = req.serialize();
        // Requests that serialize to null or empty text are dropped without being sent.
        if (TextUtils.isEmpty(serialized)) {
          continue;
        } else {
          // mergeParams works on a fresh copy of headers, so per-request values never change the
          // shared map.
          Map<String, String> final_headers = mergeParams(headers, req.snapshotParams());
          dispatch(final_headers, serialized);
        }
      } catch (InterruptedException e2) {
        // Returning here stops this loop from consuming the queue again.
        Log2.verbose(decodeString(-table[2], (-table[2]) & 240, ((-table[2]) & 240) & 232), e2);
        return;
      }
    }
  }

  private void appendLine(File targetFile, String line) {
    if (targetFile != null) {
      FileOutputStream fos = null;
      try {
        // Opening in append mode keeps earlier lines; the text uses the platform default charset,
        // and the byte 10 ends each entry.
        fos = new FileOutputStream(targetFile, true);
        fos.write(line.getBytes());
        fos.write(10);
      } catch (IOException e) {
        Log2.verbose(decodeString(162, flags & 112, table[13]), e);
      } finally {
        if (fos != null) {
          try {
            fos.close();
          } catch (IOException e2) {
            // A close failure gets its own log call, so it does not replace the log of a write
            // failure.
            Log2.verbose(decodeString(114, 48, table[51]), e2);
          }
        }
      }
      return;
    }
    Log2.warn(decodeString(table[40], table[40] & 48, table[33]));
  }

  private void dispatch(Map<String, String> final_headers, String serialized) {
    String uri = buildUrl(baseUrl, final_headers, serialized);
    if (fileLogEnabled.get()) {
      appendLine(logFile, uri);
    } else {
      ComponentHolder.getMeridianTable().sendSingle(context, channel, uri);
    }
  }

  String buildUrl(String baseUrl, Map<String, String> final_headers, String serialized) {
    // appendQueryParameter encodes each key and value; headers appear in the merged map's
    // insertion order.
    Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
    for (Map.Entry<String, String> entry : final_headers.entrySet()) {
      builder.appendQueryParameter(entry.getKey(), entry.getValue());
    }
    StringBuilder sb2 = new StringBuilder(builder.build().toString());
    byte b2 = table[40];
    sb2.append(decodeString(b2, b2 & 77, table[1])).append(decodeString(98, table[8], -table[2]));
    byte b22 = table[40];
    sb2.append(decodeString(b22, b22 & 54, table[1])).append(serialized);
    return sb2.toString();
  }

  Map<String, String> mergeParams(Map<String, String> defaults, Map<String, String> primary) {
    // New keys from primary follow the defaults in order; a null primary returns this copy
    // unchanged.
    Map<String, String> result = new LinkedHashMap<>(defaults);
    if (primary == null) {
      return result;
    }
    for (Map.Entry<String, String> entry : primary.entrySet()) {
      String key = entry.getKey();
      String newVal = entry.getValue();
      // existing is null when the key is not in defaults, and zzb receives that null as it is.
      String existing = result.get(key);
      zzby strategy = getHandler(key);
      result.put(key, strategy.zzb(existing, newVal));
    }
    return result;
  }

  public zzby getHandler(String key) {
    zzby handler = handlers.get(key);
    return handler != null ? handler : zzby.zzxs;
  }

  public void addHeaderList(List<String> items) {
    // A null or empty list leaves headers as they were instead of storing an empty value.
    if (items == null || items.isEmpty()) {
      return;
    }
    // Replaces any earlier list under this key; the items are joined with a decoded separator.
    headers.put(
        decodeString(table[40], -table[79], table[1]),
        TextUtils.join(decodeString(table[40], -table[166], table[1]), items)
    );
  }

  public boolean enqueue(TimingTracker req) {
    return pending.offer(req);
  }
}
