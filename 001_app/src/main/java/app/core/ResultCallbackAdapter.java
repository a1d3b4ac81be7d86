/*
 * Carries a PulseEntry2 from ListenerRouter.onEntry. onSuccess casts its argument to
 * ReceiverHost.Receiver and calls onEvent with that entry; onFailure does nothing.
 */
package app.core;

final class ResultCallbackAdapter implements ResultHolder.CallbackListener {
   final PulseEntry2 entry;

   ResultCallbackAdapter(PulseEntry2 entry) {
      this.entry = entry;
   }

   @Override
   public void onSuccess(Object value) {
      ReceiverHost.Receiver receiver = (ReceiverHost.Receiver)value;
      deliver(receiver);
   }

   @Override
   public void onFailure() {
   }

   public void deliver(ReceiverHost.Receiver receiver) {
      receiver.onEvent(this.entry);
   }
}
