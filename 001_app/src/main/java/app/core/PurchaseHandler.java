package app.core;

import com.evvania.licensing.iapurchase.AppStore;

/** Turns a store purchase (order and receipt) into an activation code; null when there is none. */
public interface PurchaseHandler {
    String handlePurchase(AppStore store, String orderId, String receipt);
}
