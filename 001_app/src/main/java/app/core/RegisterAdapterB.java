/*
 * Forwards list-callback registration to WearableClient.registerRawAsset, passing the result
 * callback, listener and holder through without change.
 */
package app.core;

final class RegisterAdapterB implements RegistrationOperation.RegistrationCallback<CallbackSet.ListCallback> {

    @Override
    public void register(WearableClient val, PendingOp.ResultCallback<Status2> fromcallback, CallbackSet.ListCallback tocallback, ResultHolder<CallbackSet.ListCallback> job) {
        val.registerRawAsset(fromcallback, tocallback, job);
    }
}
