package app.core;

import com.google.android.gms.internal.zzhg;

/**
 * Hands a {@link ClientConfig} built from the given snapshot to the callback.
 */
public class DeliveryTask implements Runnable {

  final zzhg callback;
  final ClientConfig.Snapshot data;

  public DeliveryTask(zzhg callback, ClientConfig.Snapshot data) {
    this.callback = callback;
    this.data = data;
  }

  @Override
  public void run() {
    // Only the snapshot is passed. The other six ClientConfig arguments are null.
    callback.僅輸入原文(new ClientConfig(data, null, null, null, null, null, null));
  }
}
