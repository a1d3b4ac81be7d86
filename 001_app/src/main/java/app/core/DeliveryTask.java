package app.core;


/**
 * Hands a {@link ClientConfig} built from the given snapshot to the callback.
 */
public class DeliveryTask implements Runnable {

  final AdStateStore callback;
  final ClientConfig.Snapshot data;

  public DeliveryTask(AdStateStore callback, ClientConfig.Snapshot data) {
    this.callback = callback;
    this.data = data;
  }

  @Override
  public void run() {
    // Only the snapshot is passed. The other six ClientConfig arguments are null.
    callback.onAdState(new ClientConfig(data, null, null, null, null, null, null));
  }
}
