package org.onepf.oms.appstore.googleUtils;

/**
 * Stand-in for OpenIAB's Purchase (see org.onepf.oms.OpenIabHelper): one purchase as a store
 * reports it. Only tests make them here.
 */
public class Purchase {
    /**
     * The library's Purchase also has item type, developer payload, package name and purchase
     * time; they are absent here.
     */
    private final String appstoreName;
    private String sku;
    private String orderId;
    private String token;
    private String originalJson;
    private String signature;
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

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }
}
