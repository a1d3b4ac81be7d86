/*
 * Runs a TaskControl on a background thread while a non-cancelable ProgressDialog is on screen.
 * start() first asks the task whether it may run, then shows the dialog with the chosen style and
 * message and launches a WorkerThread. The worker pulls progress values from the task and posts
 * each one as a Bundle int through the shared ProgressHandler. An optional lock object is notified
 * as soon as the worker begins, so a caller waiting on it resumes once work is underway.
 */
package app.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class ProgressTask {
  TaskControl task;
  private Context context;
  /**
   * Progress value at which the worker stops and calls task.finish(); the default of 100 reads as
   * a percentage.
   */
  int max = 100;
  ProgressDialog progressDialog;
  WorkerThread workerThread;
  int style = ProgressDialog.STYLE_SPINNER;
  private String message;
  private Object lock;

  private final static byte[] encodedText = { 27, -110, 114, -36, 12, 10, 13,
      -82, 82, -2, -5, -2, 20, -12, -53, 2, 2 };
  private static int key = 40;

  // Decodes a string from the encoded byte table.
  private static String decodeString(final int shift, final int key,
      final int start) {
    // Builds the result byte by byte: each byte is the running value, which then moves by the next
    // table entry minus 2. The table read starts at an offset derived from key, and shift sets how
    // many bytes are produced.
    int index = 4 + key * 3;
    final int length = 14 - shift * 3;
    int current = 87 + start * 3;
    int cursor = -1;
    byte a[] = encodedText;
    byte binFileBytes[] = new byte[length];
    while (!(cursor == length - 1)) {
      if (a == null) {
        current = current + (index++) + -2;
      }
      binFileBytes[++cursor] = (byte) current;
      current = current + (a[index++]) + -2;
    }
    binFileBytes[++cursor] = (byte) current;
    return new String(binFileBytes, 0);
  }

  /**
   * One handler per ProgressTask, created with a reference back to it and handed to every worker
   * this task starts.
   */
  private final Handler handler = new ProgressHandler(this);

  public ProgressTask(Context context, TaskControl task, int style,
      String message, Object lock) {
    this.context = context;
    this.task = task;
    this.style = style;
    this.message = message;
    this.lock = lock;
  }

  public ProgressTask(Context context, TaskControl task, int style,
      String message) {
    // A null lock makes the worker skip its notify step.
    this(context, task, style, message, null);
  }

  public void start() {
    // When the task refuses to start, no dialog is shown and no thread is created.
    if (!task.canStart())
      return;
    progressDialog = new CancelableProgressDialog(this, context);
    progressDialog.setProgressStyle(style);
    progressDialog.setMessage(message);
    progressDialog.setCancelable(false);
    progressDialog.show();

    // The dialog is shown before the thread starts, so progress messages never arrive before it
    // exists.
    workerThread = new WorkerThread(handler, task);
    workerThread.start();
  }

  class WorkerThread extends Thread {
    private Handler handler;
    private TaskControl task;

    private final static byte[] encodedKeys = { 115, -75, -115, 114, 1, -9, 15,
        -15 };
    private static int decodeKey = 75;

    // Decodes a string from the encoded byte table.
    private static String decodeString(final int shift, final int key,
        final int start) {
      // Same scheme as the outer decoder, but each step subtracts the table entry and 4, and start
      // sets the length.
      int index = 4 - key * 2;
      final int length = 5 + start * 4;
      int current = 116 - shift * 4;
      int cursor = 0;
      byte a[] = encodedKeys;
      byte binFileBytes[] = new byte[length];
      while (!(cursor == length - 1)) {
        if (a == null) {
          current = current + (-(index++)) + -4;
        }
        binFileBytes[cursor] = (byte) current;
        cursor++;
        current = current + (-(a[index++])) + -4;
      }
      binFileBytes[cursor] = (byte) current;
      return new String(binFileBytes, 0);
    }

    public WorkerThread(Handler handler, TaskControl task) {
      this.handler = handler;
      this.task = task;
    }

    private void sendProgress(Handler handler, int progress) {
      Message message = handler.obtainMessage();
      Bundle data = new Bundle();
      // The Bundle key comes from decodeString and is interned; whatever reads the message must
      // use the same key.
      data.putInt(
          decodeString((encodedKeys[4] - 1), (encodedKeys[4] - 1),
              (encodedKeys[4] - 1)).intern(), progress);
      message.setData(data);
      this.handler.sendMessage(message);
    }

    @Override
    public void run() {
      if (lock != null) {
        synchronized (lock) {
          // The notify happens before the first nextProgress() call, so a thread waiting on the
          // lock wakes before any progress is produced.
          lock.notify();
        }
      }
      int progress = 0;
      // With max 100 and the task returning 40 and then 100, finish() runs once at 100, both
      // values are sent, and the loop ends; -1 ends it the same way. A value above max also ends
      // the loop, but finish() runs only on exactly max or -1.
      while (progress != -1 && progress < max) {
        progress = task.nextProgress();
        if (progress == max || progress == -1) {
          task.finish();
        }
        sendProgress(handler, progress);
      }
    }
  }
}
