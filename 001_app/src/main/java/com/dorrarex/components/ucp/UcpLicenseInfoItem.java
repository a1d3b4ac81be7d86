package com.dorrarex.components.ucp;

import com.dorrarex.components.utils.annotations.NotObfuscated;

/**
 * One licence entry handed to the native portal client by UcpLicenseClient.getLicenseInfoItem.
 * The native side reads the fields by name.
 */
@NotObfuscated
public final class UcpLicenseInfoItem {
    @NotObfuscated
    private final UcpLicenseType mType;
    @NotObfuscated
    private final byte[] mData;
    @NotObfuscated
    private final UcpLicenseStatus mStatus;
    @NotObfuscated
    private final long mExpirationDate;

    public UcpLicenseInfoItem(UcpLicenseType type, byte[] data, UcpLicenseStatus status, long expirationDate) {
        this.mType = type;
        this.mData = data;
        this.mStatus = status;
        this.mExpirationDate = expirationDate;
    }
}
