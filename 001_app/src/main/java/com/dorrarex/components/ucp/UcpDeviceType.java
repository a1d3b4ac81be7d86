package com.dorrarex.components.ucp;

/** The kind of device the portal client registers as. */
public enum UcpDeviceType {
    Mobile,
    Tablet
}
