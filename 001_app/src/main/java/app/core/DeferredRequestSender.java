/*
 * Lazily created RequestSender that sends only once the protection layer is ready. If the layer is
 * not yet active, the send is stored as a SendTask that runs after startup.
 */
package app.core;

import android.os.Bundle;

public class DeferredRequestSender
  extends RequestSender
{
  private static DeferredRequestSender instance;
  
  private DeferredRequestSender(ApiClient requestSource)
  {
    super(requestSource);
  }
  
  /**
   * Not synchronized. The first call builds the instance from ProtectionInitializer.getService(),
   * which must be non-null or the base constructor throws.
   */
  public static DeferredRequestSender getInstance()
  {
    if (instance == null) {
      instance = new DeferredRequestSender(ProtectionInitializer.getService());
    }
    return instance;
  }
  
  @Override
  public void send(String path, Bundle bundle)
  {
    // Before initialization the message is dropped, not queued.
    if (ProtectionInitializer.isInitialized()) {
      if ((ProtectionInitializer.isActive()) && (ProtectionInitializer.isFeatureEnabled())) {
        sendInternal(path, bundle);
      } else {
        ProtectionInitializer.startAndResume(new SendTask(this, path, bundle));
      }
    }
  }
  
  /**
   * Checks the feature flag again because a deferred SendTask can run after the flag was switched
   * off.
   */
  final void sendInternal(String path, Bundle bundle)
  {
    if (ProtectionInitializer.isFeatureEnabled()) {
      super.send(path, bundle);
    }
  }
}
