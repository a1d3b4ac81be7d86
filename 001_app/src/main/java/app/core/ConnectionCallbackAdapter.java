/*
 * Built by ListenerRouter for onPeerDisconnected. onSuccess casts its argument to
 * CallbackSet.ItemCallback and reports the held LabeledEntry through onRemoved; onFailure ignores
 * the failure.
 */
package app.core;

final class ConnectionCallbackAdapter implements ResultHolder.CallbackListener {
   final LabeledEntry entry;

   ConnectionCallbackAdapter(LabeledEntry entry) {
      this.entry = entry;
   }

   @Override
   public void onSuccess(Object value) {
      CallbackSet.ItemCallback itemApiCallback = (CallbackSet.ItemCallback)value;
      deliver(itemApiCallback);
   }

   @Override
   public void onFailure() {
   }

   public void deliver(CallbackSet.ItemCallback itemApiCallback) {
      itemApiCallback.onRemoved(this.entry);
   }
}
