package org.onepf.oms.appstore.googleUtils;

/**
 * Stand-in for OpenIAB's Purchase (see org.onepf.oms.OpenIabHelper): one purchase as a store
 * reports it. Nothing makes them here.
 */
public class Purchase {
    private final String appstoreName;
    private String sku;
    private int purchaseState;

    public Purchase(String appstoreName) {
        this.appstoreName = appstoreName;
    }

    public String getAppstoreName() {
        return appstoreName;
    }

    public String getSku() {
        return sku;
    }

    public int getPurchaseState() {
        return purchaseState;
    }
}
