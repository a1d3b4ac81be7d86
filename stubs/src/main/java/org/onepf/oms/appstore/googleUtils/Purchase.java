package org.onepf.oms.appstore.googleUtils;

/**
 * Stand-in for OpenIAB's Purchase (see org.onepf.oms.OpenIabHelper): one purchase as a store
 * reports it. Only tests make them here.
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

    public void setSku(String sku) {
        this.sku = sku;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }
}
