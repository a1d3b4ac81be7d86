/*
 * Built by ListenerRouter.onPeerConnected. onSuccess casts its argument to
 * CallbackSet.ItemCallback and reports the held LabeledEntry through onAdded, the counterpart of
 * the onRemoved call in ConnectionCallbackAdapter.
 */
package app.core;

final class SubscriptionCallbackAdapter implements ResultHolder.CallbackListener {
   final LabeledEntry entry;

   SubscriptionCallbackAdapter(LabeledEntry entry) {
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
      itemApiCallback.onAdded(this.entry);
   }
}
