/*
 * Implements the registration step for ListenerHost.Listener by passing the result callback, the
 * listener and the holder unchanged to WearableClient.registerListener.
 */
package app.core;

final class ForwardingCallback2 implements RegistrationOperation.RegistrationCallback<ListenerHost.Listener> {
   @Override
   public void register(WearableClient client, PendingOp.ResultCallback<Status2> resultCallback,
         ListenerHost.Listener listener, ResultHolder<ListenerHost.Listener> callbackHolder) {
      client.registerListener(resultCallback, listener, callbackHolder);
   }
}
