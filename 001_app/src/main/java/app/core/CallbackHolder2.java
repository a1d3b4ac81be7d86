package app.core;

/** Holds the capability listener type of the wearable data layer. */
public interface CallbackHolder2 {

    /** Told when the nodes that offer a capability change. */
    interface Callback {
        void onResult(ItemHolder capability);
    }
}
