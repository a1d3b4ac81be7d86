/*
 * Wraps a ChannelDescriptor from ListenerRouter.onMessageReceived. onSuccess treats its argument
 * as a ListenerHost.Listener and calls its onEvent with the descriptor, while onFailure leaves
 * everything untouched.
 */
package app.core;

final class MessageCallbackAdapter implements ResultHolder.CallbackListener {
   final ChannelDescriptor descriptor;

   MessageCallbackAdapter(ChannelDescriptor descriptor) {
      this.descriptor = descriptor;
   }

   @Override
   public void onSuccess(Object value) {
      ListenerHost.Listener listener = (ListenerHost.Listener)value;
      deliver(listener);
   }

   @Override
   public void onFailure() {
   }

   public void deliver(ListenerHost.Listener messageApiListener) {
      messageApiListener.onEvent(this.descriptor);
   }
}
