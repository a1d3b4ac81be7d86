/*
 * When the app is activated but the controller is not ready, refreshes the controller state, then
 * calls refresh on each Refreshable registered with TimeUpdatedReceiver. The wake lock handed in
 * by the caller is released at the end.
 */
package app.core;

import android.os.PowerManager;

import com.evvania.kmsdaemon.TimeUpdatedReceiver;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

import java.util.Vector;

public class TimeUpdateTask implements Runnable {
  public TimeUpdateTask(TimeUpdatedReceiver timeUpdatedReceiver, PowerManager.WakeLock wakeLock) {
    this.receiver = timeUpdatedReceiver;
    this.wakeLock = wakeLock;
  }

  public void run() {

    try {
      if (Utils.isActivated() && !KMSApplication.getController().isReady()) {
        KMSApplication.getController().refreshState();
      }

      Vector<Refreshable> refreshables = (Vector<Refreshable>)TimeUpdatedReceiver.getRefreshables();
      for (Refreshable refreshable : refreshables) {
        refreshable.refresh();
      }
    } finally {
      // Done in finally so the wake lock is released even when a refresh throws, and the device is
      // not kept awake.
      DeviceIdentity.releaseWakeLock(this.wakeLock);
    }
  }

  final PowerManager.WakeLock wakeLock;
  final TimeUpdatedReceiver receiver;
}
