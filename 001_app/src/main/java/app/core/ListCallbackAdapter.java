/*
 * Carries the node list from ListenerRouter.onConnectedNodes. onSuccess casts its argument to
 * CallbackSet.ListCallback and passes the same list to onList; onFailure does nothing.
 */
package app.core;

import java.util.List;

final class ListCallbackAdapter implements ResultHolder.CallbackListener {
   final List list;

   ListCallbackAdapter(List list) {
      this.list = list;
   }

   @Override
   public void onSuccess(Object value) {
      CallbackSet.ListCallback listApiCallback = (CallbackSet.ListCallback)value;
      deliver(listApiCallback);
   }

   @Override
   public void onFailure() {
   }

   public void deliver(CallbackSet.ListCallback listApiCallback) {
      listApiCallback.onList(this.list);
   }
}
