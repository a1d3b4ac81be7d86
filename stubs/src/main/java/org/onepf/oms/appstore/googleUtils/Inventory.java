package org.onepf.oms.appstore.googleUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for OpenIAB's Inventory (see org.onepf.oms.OpenIabHelper): the purchases the store
 * reports as owned, by SKU.
 */
public class Inventory {
    private final Map<String, Purchase> purchases = new LinkedHashMap<>();

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }
}
