/*
 * Watches the battery broadcast while registered and, whenever it reports power over USB, starts a
 * new UsbCheckThread for this listener. The constructor records the storage paths SdkUtils reports
 * and registers at once. unregister detaches the receiver and calls
 * StorageHelper.setStorageEnabled with false for each recorded path.
 */
package com.evvania.kmsshared;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashSet;
import java.util.Set;

import com.norsavia.shared.SdkUtils;

public class KMSApplication$UsbConnectionListener extends BroadcastReceiver {
  public Context context;
  public Set knownDevices;

  KMSApplication$UsbConnectionListener(KMSApplication application, Context context) {
    this.knownDevices = new HashSet();

    this.context = context;
    for (String path : SdkUtils.getStoragePaths(true)) {
      knownDevices.add(path);
    }
    IntentFilter f = new IntentFilter("android.intent.action.BATTERY_CHANGED");
    this.context.registerReceiver(this, f);
  }

  public void onReceive(Context context, Intent intent) {
    // 2: powered over USB
    boolean contained = intent.getIntExtra("plugged", 0) == 2;
    if (contained) {
      new UsbCheckThread(this).start();
      return;
    }
  }

  final void unregister() {
    if (context != null) {
      context.unregisterReceiver(this);
      for (String path : (Set<String>)knownDevices) {
        StorageHelper.setStorageEnabled(context, path, false);
      }
      // Cleared so a second unregister call does nothing, and so setUsbListening can build a fresh
      // listener later.
      context = null;
    }
  }
}
