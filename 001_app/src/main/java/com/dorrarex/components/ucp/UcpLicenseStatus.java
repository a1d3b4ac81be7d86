package com.dorrarex.components.ucp;

import com.dorrarex.components.utils.annotations.NotObfuscated;

/**
 * State of a licence item published to the portal.
 */
@NotObfuscated
public enum UcpLicenseStatus {
    Active
}
