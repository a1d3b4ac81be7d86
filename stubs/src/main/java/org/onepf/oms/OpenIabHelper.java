package org.onepf.oms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for OpenIAB's OpenIabHelper (the open in-app billing library, which no registry serves).
 * There is no store here: setup succeeds, the inventory is empty and every purchase flow ends
 * unpaid. Only a test's own call to {@link #addOwnedPurchaseForTest} puts a purchase in the inventory.
 */
public class OpenIabHelper {

    private static final List<Purchase> OWNED = new ArrayList<>();

    public OpenIabHelper(Context context, Options options) {
    }

    /** Tests only: the store reports this purchase as owned from now on. */
    public static synchronized void addOwnedPurchaseForTest(Purchase purchase) {
        OWNED.add(purchase);
    }

    /** Tests only: forget the purchases added by tests. */
    public static synchronized void clearOwnedPurchasesForTest() {
        OWNED.clear();
    }

    public void startSetup(IabHelper.OnIabSetupFinishedListener listener) {
        if (listener != null) {
            listener.onIabSetupFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Setup successful."));
        }
    }

    private Inventory ownedInventory() {
        Inventory inventory = new Inventory();
        synchronized (OpenIabHelper.class) {
            for (Purchase purchase : OWNED) {
                inventory.addPurchase(purchase);
            }
        }
        return inventory;
    }

    public void queryInventoryAsync(IabHelper.QueryInventoryFinishedListener listener) {
        queryInventoryAsync(false, null, listener);
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
                                    IabHelper.QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                ownedInventory());
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   IabHelper.OnIabPurchaseFinishedListener listener, String extraData) {
        if (listener != null) {
            listener.onIabPurchaseFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing is not available here"), null);
        }
    }

    public void consumeAsync(Purchase purchase, IabHelper.OnConsumeFinishedListener listener) {
        boolean owned;
        synchronized (OpenIabHelper.class) {
            owned = OWNED.remove(purchase);
        }
        if (listener != null) {
            listener.onConsumeFinished(purchase, owned
                    ? new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku())
                    : new IabResult(IabHelper.BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned"));
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Which stores to look for and with which keys: with no store here, nothing reads them. */
    public static class Options {

        public static class Builder {
            public Builder addAvailableStoreNames(String... storeNames) {
                return this;
            }

            public Builder setVerifyMode(int verifyMode) {
                return this;
            }

            public Builder setStoreSearchStrategy(int storeSearchStrategy) {
                return this;
            }

            public Builder addStoreKey(String storeName, String publicKey) {
                return this;
            }

            public Options build() {
                return new Options();
            }
        }
    }
}
