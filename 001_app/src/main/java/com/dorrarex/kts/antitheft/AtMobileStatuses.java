/*
 * Holds the account, client id and device name without change after construction. Two instances
 * are equal when all three fields match, nulls included. The hash mixes the same fields, so equal
 * instances hash alike.
 */
package com.dorrarex.kts.antitheft;

import java.io.Serializable;

/**
 * What the portal was last told about this device: the account, the portal's client id and the
 * device name. A fresh instance holds nothing.
 */
public class AtMobileStatuses implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String accountName;
    private final String clientId;
    private final String deviceName;

    public AtMobileStatuses() {
        // All fields null; this equals only another instance whose fields are all null.
        this(null, null, null);
    }

    public AtMobileStatuses(String accountName, String clientId, String deviceName) {
        this.accountName = accountName;
        this.clientId = clientId;
        this.deviceName = deviceName;
    }

    public String getClientId() {
        return clientId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AtMobileStatuses)) {
            return false;
        }
        AtMobileStatuses other = (AtMobileStatuses) o;
        return same(accountName, other.accountName) && same(clientId, other.clientId) && same(deviceName, other.deviceName);
    }

    private static boolean same(String a, String b) {
        // Compares without failing on null: two nulls match, while null and a non-null value do
        // not.
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // A null field counts as 0. The result is 31 * (31 * account + client) + device.
        int result = accountName == null ? 0 : accountName.hashCode();
        result = 31 * result + (clientId == null ? 0 : clientId.hashCode());
        return 31 * result + (deviceName == null ? 0 : deviceName.hashCode());
    }
}
