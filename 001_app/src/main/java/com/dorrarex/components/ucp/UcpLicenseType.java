package com.dorrarex.components.ucp;

import com.dorrarex.components.utils.annotations.NotObfuscated;

/**
 * Kind of licence data the portal client publishes: the mobile activation report, an activation
 * code typed by the user, or the pair of activation tickets.
 */
@NotObfuscated
public enum UcpLicenseType {
    MobileActivationInfo,
    ActivationCode,
    Activation2Ticket
}
