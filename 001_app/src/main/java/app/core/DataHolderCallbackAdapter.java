/*
 * Delivers a DataHolder from ListenerRouter.onDataChanged, wrapped in a ResultBuffer, to a
 * Loader.ResultListener. The holder is closed on both paths: in onSuccess through the finally
 * block after onResult returns or throws, and in onFailure directly, where nothing is delivered.
 */
package app.core;

import com.google.android.gms.common.data.DataHolder;

final class DataHolderCallbackAdapter implements ResultHolder.CallbackListener {
   final DataHolder dataHolder;

   DataHolderCallbackAdapter(DataHolder dataHolderRef) {
      this.dataHolder = dataHolderRef;
   }

   @Override
   public void onSuccess(Object value) {
      Loader.ResultListener resultListener = (Loader.ResultListener)value;
      this.deliverHolder(resultListener);
   }

   @Override
   public void onFailure() {
      this.dataHolder.close();
   }

   public void deliverHolder(Loader.ResultListener resultListener) {
      try {
         resultListener.onResult(new ResultBuffer(this.dataHolder));
      } finally {
         this.dataHolder.close();
      }

   }
}
