/*
 * Adapts item-callback registration to WearableClient.registerAsset, passing the result callback,
 * listener and holder through unchanged.
 */
package app.core;

final class RegisterAdapterA implements RegistrationOperation.RegistrationCallback<CallbackSet.ItemCallback> {

    @Override
    public void register(WearableClient val, PendingOp.ResultCallback<Status2> fromcallback, CallbackSet.ItemCallback tocallback, ResultHolder<CallbackSet.ItemCallback> job) {
        val.registerAsset(fromcallback, tocallback, job);
    }
}
