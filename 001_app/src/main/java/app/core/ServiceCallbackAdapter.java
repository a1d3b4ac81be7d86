/*
 * Built by ListenerRouter.onChannelEvent. onSuccess casts its argument to ListenerHolder.Listener
 * and lets the held PulseCommand dispatch to it, rather than calling the listener directly;
 * onFailure does nothing.
 */
package app.core;

final class ServiceCallbackAdapter implements ResultHolder.CallbackListener {
   final PulseCommand command;

   ServiceCallbackAdapter(PulseCommand pulseCommand) {
      this.command = pulseCommand;
   }

   @Override
   public void onSuccess(Object value) {
      ListenerHolder.Listener listener = (ListenerHolder.Listener)value;
      deliver(listener);
   }

   @Override
   public void onFailure() {
   }

   public void deliver(ListenerHolder.Listener serviceStatusListener) {
      this.command.dispatch(serviceStatusListener);
   }
}
