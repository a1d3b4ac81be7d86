/*
 * Keeps one shared ForwardingCallbackB, which registers ReceiverHost receivers through a
 * WearableClient.
 */
package app.core;

public final class CodecHolderB implements ReceiverHost {
   private static final RegistrationOperation.RegistrationCallback<ReceiverHost.Receiver> callback = new ForwardingCallbackB();
}
