/*
 * Sends conversion pings over HTTP, either at once or through a stored queue. enqueue with persist
 * set writes the settings to the store. When the worker is running and g.一難 passes, it also
 * appends them to pending and wakes the worker. The worker thread waits on lock, takes items from
 * the front of pending and sends each. Based on send's result it then deletes the stored row,
 * updates it with backoff, or updates it without backoff. A FlushTask runs every five minutes and
 * refills pending from store.queryRecent(100L), but only while the worker is waiting on an empty
 * queue. lock guards pending and queueIdle.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.ads.conversiontracking.g;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class EventDispatcher
{
  private static final byte[] encodedData = {
    82, 110, -19, 5, -27, -7, 5, 69, -72, 3, -10, -5, 5, -1, 39, 25,
    -86, 3, -2, 77, -79, 10, -15, -13, 87, -84, 11, -1, -7, -11, 11, 0,
    -19, -1, 67, -27, -7, 5, -4, -7, 5, 43, 24, -27, 11, -3, -12, 5, 67, -86,
    3, 77, -72, -11, 1, -2, -5, -10, 85, -84, 11, -1, -7, -11, 11, 0, -19, 70,
    10, -80, -3, 77, -46, -37, 10, 0, -21, 9, -8, -1, 76, -74, 1, 2, -5, -3,
    -15, 66, -21, 0, -4, -6, -15, 15, 67, -84, 11, -16, 1, -1, -1, -7, 12, 67,
    -69, -14, 9, -3, 67, -47, -2, 1, -5, 80, -85, 12, -11, 8, -7, -7, 5, 69,
    -82, 5, -7, 5, -42, -2, 6, -7, 5, 32, -46, -1, -10, 15, -15, -3, 8, -8, -1,
    26, -21, -13, -1, -5, -4, 13, -15, -37, 10, 0, -21, 9, -8, -1
  };
  private static int headerIndex = 39;

  // Rebuilds a string from encodedData by walking byte deltas.
  private static String decode(int base, int start, int lengthBase) {
    byte[] data = encodedData;
    // Output length is 46 minus lengthBase, and each later byte is the previous one minus the
    // table entry minus two.
    int length = 46 - lengthBase;
    int index = 0;
    int position = base + 4;
    int value = 85 - start;
    byte[] result = new byte[length];
    if (data == null) {
      value = length + -position - 2;
    }
    while (true) {
      position++;
      result[index++] = (byte) value;
      if (index == length) {
        return new String(result, 0).intern();
      }
      value = value + -data[position] - 2;
    }
  }

  /**
   * A FIFO list where producers append and the worker removes index 0, always while holding lock.
   */
  private final List<ConversionSettings> pending;
  private final Object lock = new Object();
  /**
   * The worker sets this to false just before waiting on an empty queue. Producers set it back to
   * true when they notify, so FlushTask skips reloading while the worker is busy or already woken.
   */
  private boolean queueIdle = true;
  private Context context;
  private EventStore2 store;
  /**
   * The worker sets this to true when its loop starts and to false when interrupted. Until then
   * enqueue only stores and FlushTask does nothing.
   */
  private boolean running = false;

  public EventDispatcher(Context context)
  {
    this.context = context;
    this.store = new EventStore2(context);
    this.pending = new LinkedList<>();
    new Thread(new EventQueueWorker()).start();
    ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
    // Clamped at zero: if the two g terms came to 1000 and 400000, delay would be -99000 and the
    // first flush would run immediately.
    long delay = 300000L + g.僅輸入原文(context) - g.難經本義();
    long initialDelay = delay > 0L ? delay : 0L;

    executor.scheduleAtFixedRate(new FlushTask(), initialDelay, 300000L, TimeUnit.MILLISECONDS);
  }

  public void enqueue(String url, g.u96e3u7d93u672cu7fa9u5377u4e0a kind, boolean firstFlag, boolean secondFlag, boolean persist)
  {
    final ConversionSettings settings = new ConversionSettings(url, kind, firstFlag, secondFlag);

    synchronized (this.lock)
    {
      // Persisted items go to the store first so they survive until the worker deletes them.
      // Non-persisted items skip the store and the worker, and send's result is discarded.
      if (persist)
      {
        this.store.insert(settings);
        if ((this.running) && (g.一難(this.context)))
        {
          this.pending.add(settings);
          this.queueIdle = true;
          this.lock.notify();
        }
      }
      else
      {
        startThread(new Runnable()
        {
          @Override
          public void run()
          {
            EventDispatcher.this.send(settings);
          }
        });
      }
    }
  }

  protected void startThread(Runnable runnable)
  {
    new Thread(runnable).start();
  }

  // Returns 2 on a 2xx response, 1 on other responses or too many redirects, 0 on I/O failure.
  protected int send(ConversionSettings settings)
  {
    String tag = decode(121, -encodedData[105], 22);
    String prefix = decode(30, encodedData[3], -encodedData[73]);
    String address = String.valueOf(settings.appId);
    Log.i(tag, address.length() != 0 ? prefix.concat(address) : new String(prefix));
    HttpURLConnection connection = null;
    String url = settings.appId;
    // Redirects are followed by hand, at most five requests. Each 3xx replaces url with a header
    // value and loops, while any other code ends the method.
    for (int attempt = 0; attempt < 5; attempt++)
    {
      int result;
      try
      {
        connection = (HttpURLConnection)new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setConnectTimeout(60000);
        connection.setReadTimeout(60000);
        connection.setUseCaches(false);
        int responseCode = connection.getResponseCode();
        if ((300 <= responseCode) && (responseCode < 400))
        {
          url = connection.getHeaderField(decode(144, encodedData[77], headerIndex - 1));
          // A redirect without a target counts like an I/O failure, so the worker backs off.
          if (TextUtils.isEmpty(url))
          {
            String redirectTag = decode(121, -encodedData[105], 22);
            int offset = headerIndex - 1;
            byte code = encodedData[31];
            Log.i(redirectTag, decode(offset, code, code));
            return 0;
          }
          continue;
        }
        Log.i(decode(121, -encodedData[105], 22), new StringBuilder(33).append(decode(encodedData[0] + 1, encodedData[9], encodedData[42])).append(responseCode).toString());
        // Only 200–299 counts as success and triggers notifyResult. For example, 404 gives 1,
        // which the worker treats as done but not deleted.
        result = (200 <= responseCode) && (responseCode < 300) ? 2 : 1;
        if (result == 2)
          notifyResult(settings);
      }
      catch (IOException e)
      {
        String errorTag = decode(121, -encodedData[105], 22);
        int code = -encodedData[97];
        Log.e(errorTag, decode(104, code, code | 0xc), e);
        return 0;
      }
      finally
      {
        // Runs on every path, including the redirect continue, so each attempt's connection is
        // closed before the next one opens.
        if (connection != null)
          connection.disconnect();
      }
      return result;
    }
    // Reached only after five straight redirects, and returns 1 so the worker updates the row
    // without backing off.
    Log.e(decode(121, -encodedData[105], 22), decode(encodedData[13], encodedData[3], -encodedData[105]));
    return 1;
  }

  protected void notifyResult(ConversionSettings settings)
  {
    if ((!settings.isOffline) && (settings.isEnabled))
      g.難經本義(this.context, settings.token, settings.referrer);
  }

  public class EventQueueWorker
    implements Runnable
  {
    private static final byte[] encodedTag = {
      115, -75, -115, 114, -37, -10, 3, 15, -19, 17, -5, 72, -84, 12, -10, 13,
      4, -3, 68, -73, -10, 83, -73, -5, -6, 15, -13, 0, -3, 5, -4,
      15, 1, 54, -40, 0, 8, -5, 7, 34, -44, 1, -8, 17, -13, -1, 10,
      -6, 1, 28, -19, -11, 1, -3, -2, 15, -13
    };
    private static int failedAttempts = 64;
    protected long backoffMillis = 0L;

    // Rebuilds a string from encodedTag by walking byte deltas.
    private static String decode(int seed, int start, int lengthBase) {
      byte[] data = encodedTag;
      int position = 34 - start * 30;
      int length = 31 - lengthBase * 7;
      int index = 0;
      int value = 71 - seed * 3;
      byte[] result = new byte[length];
      int last = length - 1;
      if (data == null) {
        value += -position;
        position++;
      }
      while (true) {
        result[index] = (byte) value;
        if (index++ == last) {
          return new String(result, 0);
        }
        value += -data[position];
        position++;
      }
    }

    @Override
    public void run() {
      try {
        running = true;
        while (true) {
          ConversionSettings settings;
          synchronized (lock)
          {
            // Waiting in a loop guards against spurious wakeups, and wait releases lock so
            // producers can append.
            while (pending.isEmpty())
            {
              queueIdle = false;
              lock.wait();
            }
            queueIdle = true;
            settings = pending.remove(0);
          }
          if (settings == null) {
            continue;
          }
          // When this check on the item's token, referrer and offline flag fails, the stored row
          // is dropped without sending.
          if (!g.難經本義(context, settings.token, settings.referrer, settings.isOffline))
          {
            store.delete(settings);
          }
          else
          {
            int result = send(settings);
            if (result == 2)
            {
              store.delete(settings);
              backoffMillis = 0L;
            }
            else if (result == 0)
            {
              // Sending runs outside lock, so this sleep does not block enqueue or FlushTask.
              store.update(settings);
              increaseBackoff();
              Thread.sleep(backoffMillis);
            }
            else
            {
              store.update(settings);
              backoffMillis = 0L;
            }
          }
        }
      } catch (InterruptedException e) {
        // Interruption during wait or sleep ends the loop for good, and running becomes false so
        // later enqueue calls only store.
        byte tagCode = encodedTag[27];
        String tag = decode(tagCode, tagCode, encodedTag[32]).intern();
        byte messageCode = encodedTag[32];
        Log.w(tag, decode(messageCode, messageCode, encodedTag[27]).intern());
        running = false;
      }
    }

    // Doubles the wait after each failure, starting at one second and capped at one minute.
    private void increaseBackoff() {
      // The sequence runs 1000, 2000, 4000, 8000, 16000, 32000, then 60000, where 64000 is capped.
      // Any 2 or 1 result resets it to zero.
      if (backoffMillis == 0L)
        backoffMillis = 1000L;
      else
        backoffMillis = Math.min(backoffMillis * 2L, 60000L);
    }
  }

  class FlushTask
    implements Runnable
  {
    private FlushTask()
    {
    }

    @Override
    public void run()
    {
      synchronized (EventDispatcher.this.lock)
      {
        // Loads only when the worker is running, g.一難 passes and queueIdle is false, that is, when
        // the worker is blocked in wait.
        if ((EventDispatcher.this.running) && (g.一難(EventDispatcher.this.context)) && (!EventDispatcher.this.queueIdle))
        {
          EventDispatcher.this.pending.addAll(EventDispatcher.this.store.queryRecent(100L));
          g.難經本義卷上(EventDispatcher.this.context);
          EventDispatcher.this.queueIdle = true;
          EventDispatcher.this.lock.notify();
        }
      }
    }
  }
}
