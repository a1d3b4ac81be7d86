/*
 * The operation passes itself as the result callback, so the service's answer completes it, and
 * configure simply forwards to execute. execute and createResult both drop the stored listener and
 * holder, so neither is kept after the hand-off or after a result.
 */
package app.core;

/**
 * Queued operation that hands its pending listener and holder to a RegistrationCallback once a
 * WearableClient is available.
 */
final class RegistrationOperation<T> extends PendingOp.ApiCall<Status2, WearableClient> {

   private RegistrationOperation.RegistrationCallback<T> callback;
   private ResultHolder<T> pendingRequest;
   private T pendingValue;

   protected RegistrationOperation(ApiClient client) {
      super(WearApi.clientKey, client);
   }

   @Override
   protected Status2 createResult(Status2 status) {
      return this.resetState(status);
   }

   protected Status2 resetState(Status2 status) {
      this.pendingValue = null;
      this.pendingRequest = null;
      return status;
   }

   /**
    * Values are copied to locals before the call and cleared only after it returns, so the
    * operation holds no reference to them once registration is issued.
    */
   protected void execute(WearableClient taskVisitor) {
      RegistrationCallback registrationCallback = this.callback;
      T value = this.pendingValue;
      ResultHolder<T> request = this.pendingRequest;
      registrationCallback.register(taskVisitor, this, value, request);
      this.pendingValue = null;
      this.pendingRequest = null;
   }

@Override
protected void configure(WearableClient clientCallbacks) {
   this.execute(clientCallbacks);
}

static interface RegistrationCallback<T> {

   void register(WearableClient taskVisitor, PendingOp.ResultCallback<Status2> resultCallback, T listener, ResultHolder<T> holder);

}

}
