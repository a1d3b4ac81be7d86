package com.dorrarex.components.ucp;

/** The service the portal client registers for: the mobile security product. */
public enum UcpServiceId {
    MobileSecurity
}
