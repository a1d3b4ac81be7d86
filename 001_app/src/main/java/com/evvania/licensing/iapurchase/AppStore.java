package com.evvania.licensing.iapurchase;

/**
 * Store an in-app purchase was made in; AppSettings keeps the constant's name with the order.
 */
public enum AppStore {
    GooglePlay,
    Amazon,
    SamsungApps;

    /** The configuration key of the address that turns this store's purchases into codes. */
    public String getActivationCodeUrlKey() {
        return "activation_code_url_" + name();
    }
}
