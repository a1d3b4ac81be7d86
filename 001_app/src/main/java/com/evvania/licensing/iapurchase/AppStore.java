package com.evvania.licensing.iapurchase;

/**
 * Store an in-app purchase was made in; AppSettings keeps the constant's name with the order.
 */
public enum AppStore {
    GooglePlay,
    Amazon,
    SamsungApps
}
