package app.core;

/**
 * Queued operation that hands its pending listener and holder to a RegistrationCallback once a
 * TaskVisitor is available.
 */
final class RegistrationOperation<T> extends TaskRequestBase {

   private RegistrationOperation.RegistrationCallback<T> callback;
   private CallbackHolder<T> pendingRequest;
   private T pendingValue;

   protected RegistrationOperation() {
      super(null);
   }

   @Override
   protected ValueSupplier buildResult(Status2 status) {
      return this.resetState(status);
   }

   /**
    * Drops the pending listener and holder so a finished operation keeps no references to them.
    */
   protected Status2 resetState(Status2 status) {
      this.pendingValue = null;
      this.pendingRequest = null;
      return status;
   }

   protected void execute(TaskVisitor taskVisitor) {
      RegistrationCallback registrationCallback = this.callback;
      T value = this.pendingValue;
      CallbackHolder<T> request = this.pendingRequest;
      registrationCallback.register(taskVisitor, this, value, request);
      // These are cleared only after register returns. An exception from register leaves them set.
      this.pendingValue = null;
      this.pendingRequest = null;
   }

@Override
protected void execute(ClientCallbacks clientCallbacks) {
   // The argument must be a TaskVisitor, otherwise this cast throws ClassCastException.
   this.execute((TaskVisitor)clientCallbacks);
}

static interface RegistrationCallback<T> {

   void register(TaskVisitor taskVisitor, PendingOp.ResultCallback<Status2> resultCallback, T listener, CallbackHolder<T> holder);

}

}
