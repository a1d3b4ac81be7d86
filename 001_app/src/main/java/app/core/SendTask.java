package app.core;

import android.os.Bundle;

/**
 * Deferred send held by ProtectionInitializer. When initialization completes, onReady passes the
 * saved path and bundle to sendInternal, which checks the feature flag again.
 */
class SendTask
  implements ProtectionInitializer.InitCallback
{
  final DeferredRequestSender owner;
  final String action;
  final Bundle extras;
  
  SendTask(DeferredRequestSender requestSender, String action, Bundle extras)
  {
    owner = requestSender;
    this.action = action;
    this.extras = extras;
  }
  
  @Override
  public void onReady()
  {
    owner.sendInternal(action, extras);
  }
}
