/*
 * Holds two shared adapters: one sends item-callback registration to registerAsset, the other
 * sends list-callback registration to registerRawAsset.
 */
package app.core;

public final class CallbackFactories implements CallbackSet {

    private static final RegistrationOperation.RegistrationCallback<CallbackSet.ItemCallback> connectionCallbacks = new RegisterAdapterA();
    private static final RegistrationOperation.RegistrationCallback<CallbackSet.ListCallback> messageCallbacks = new RegisterAdapterB();


    public CallbackFactories() {
    }


}
