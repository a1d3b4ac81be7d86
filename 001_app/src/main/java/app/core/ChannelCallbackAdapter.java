/*
 * Holds a TokenInfo2 from ListenerRouter.onNotification. onSuccess casts its argument to
 * ListenerHolder2.Callback and calls onComplete with that info; onFailure does nothing.
 */
package app.core;

final class ChannelCallbackAdapter implements ResultHolder.CallbackListener {
   final TokenInfo2 info;

   ChannelCallbackAdapter(TokenInfo2 info) {
      this.info = info;
   }

   @Override
   public void onSuccess(Object value) {
      ListenerHolder2.Callback callback = (ListenerHolder2.Callback)value;
      deliver(callback);
   }

   @Override
   public void onFailure() {
   }

   public void deliver(ListenerHolder2.Callback msgApiCallback) {
      msgApiCallback.onComplete(this.info);
   }
}
