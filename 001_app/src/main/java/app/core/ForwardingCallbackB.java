/*
 * Implements the registration step for ReceiverHost.Receiver by handing the result callback, the
 * receiver and the holder unchanged to WearableClient.registerReceiver.
 */
package app.core;

final class ForwardingCallbackB implements RegistrationOperation.RegistrationCallback<ReceiverHost.Receiver> {
   @Override
   public void register(WearableClient client, PendingOp.ResultCallback<Status2> resultCallback,
         ReceiverHost.Receiver receiver, ResultHolder<ReceiverHost.Receiver> callbackHolder) {
      client.registerReceiver(resultCallback, receiver, callbackHolder);
   }
}
