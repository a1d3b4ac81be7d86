/*
 * Holds an ItemGroup from ListenerRouter.onCapabilityChanged. When onSuccess receives a
 * CallbackHolder2.Callback, it passes the group to that callback's onResult; onFailure does
 * nothing.
 */
package app.core;

final class CapabilityCallbackAdapter implements ResultHolder.CallbackListener {
   final ItemGroup group;

   CapabilityCallbackAdapter(ItemGroup group) {
      this.group = group;
   }

   @Override
   public void onSuccess(Object value) {
      CallbackHolder2.Callback callback = (CallbackHolder2.Callback)value;
      this.deliver(callback);
   }

   @Override
   public void onFailure() {
   }

   public void deliver(CallbackHolder2.Callback callback) {
      callback.onResult(this.group);
   }
}
