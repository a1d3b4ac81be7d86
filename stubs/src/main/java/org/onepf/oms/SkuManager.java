package org.onepf.oms;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for OpenIAB's SkuManager (see OpenIabHelper): maps the app's SKUs to each store's SKUs.
 */
public class SkuManager {

    private static final SkuManager INSTANCE = new SkuManager();

    private final Map<String, Map<String, String>> storeSkus = new HashMap<>();

    public static SkuManager getInstance() {
        return INSTANCE;
    }

    public synchronized SkuManager mapSku(String sku, String storeName, String storeSku) {
        Map<String, String> map = storeSkus.get(storeName);
        if (map == null) {
            map = new HashMap<>();
            storeSkus.put(storeName, map);
        }
        map.put(sku, storeSku);
        return this;
    }
}
