/*
 * Handles progress messages on the thread whose Looper the handler was built with. It reads one
 * int from each message's Bundle, shows it on the owner's dialog in horizontal style, and ends the
 * run once the value reaches the owner's max or equals -1. Ending the run means three steps in
 * order: dismissing the dialog, joining the worker thread, and calling the task's onFinished.
 */
package app.core;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {

    private final static byte[] encodedBytes = {113, -36, 43, 49, 1, -9, 15, -15};
    private static int decodeSeed = 54;

    // Decodes a string from the encoded byte table.
    private static String decodeString(final int start, final int k, final int offset) {
        int index = 4 + offset;
        final int length = 5 - k * 2;
        int current = 116 - start * 2;
        int cursor = 0;
        byte a[] = encodedBytes;
        byte binFileBytes[] = new byte[length];
        while( !(cursor==length-1) ){
            if(a == null) {
                current = current+(-(index++))-4;
            }
            binFileBytes[cursor] = (byte)current;
            cursor++;
            current = current+(-(a[++index]))-4;
        }
        binFileBytes[cursor] = (byte)current;
        return new String(binFileBytes, 0);
    }

      /**
       * Gives access to the dialog, worker thread, style, max and task, all of which ProgressTask
       * sets before any message arrives.
       */
      final ProgressTask owner;

    ProgressHandler(ProgressTask owner) {
        this.owner = owner;
    }

      @Override
      public void handleMessage(Message msg) {
        // Stays 0 when the message carries no Bundle; with the default max of 100 such a message
        // only sets the bar to 0.
        int progress = 0;
        Bundle data = msg.getData();
        if(data !=null) {
          // This key must equal the one WorkerThread.sendProgress writes; otherwise getInt returns
          // its default 0 and the run never ends through this path.
          progress = data.getInt(decodeString((encodedBytes[4]-1), (encodedBytes[4]-1), (0-encodedBytes[4])).intern());
        }

        // The value -1 ends the run without a level, so it is never passed to setProgress.
        if(owner.style == ProgressDialog.STYLE_HORIZONTAL && progress != -1){
          owner.progressDialog.setProgress(progress);
        }

        if(progress >= owner.max || progress == -1){
          // Any exception from dismiss is swallowed, so the join and onFinished below still run.
          try {
            owner.progressDialog.dismiss();
          } catch(Exception e){}
          try {
            // The worker sends its last message just before run() returns, so this join blocks
            // only briefly; onFinished then runs after the thread has ended.
            owner.workerThread.join();
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
          owner.task.onFinished();
        }
      }
  }
