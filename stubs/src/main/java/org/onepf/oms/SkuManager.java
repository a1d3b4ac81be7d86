package org.onepf.oms;

/**
 * Stand-in for OpenIAB's SkuManager (see OpenIabHelper): takes the app's SKU mapping for each
 * store; with no store here, nothing reads it back.
 */
public class SkuManager {

    private static final SkuManager INSTANCE = new SkuManager();

    public static SkuManager getInstance() {
        return INSTANCE;
    }

    public SkuManager mapSku(String sku, String storeName, String storeSku) {
        return this;
    }
}
