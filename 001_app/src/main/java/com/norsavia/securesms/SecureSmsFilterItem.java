package com.norsavia.securesms;

import android.telephony.PhoneNumberUtils;

/**
 * A number of the secure SMS list. Numbers match when they are the same phone number written
 * with or without separators.
 */
public class SecureSmsFilterItem {
    private final String phoneNumber;

    public SecureSmsFilterItem(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    private String key() {
        return PhoneNumberUtils.stripSeparators(phoneNumber);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SecureSmsFilterItem)) {
            return false;
        }
        String mine = key();
        String other = ((SecureSmsFilterItem) o).key();
        return mine == null ? other == null : mine.equals(other);
    }

    @Override
    public int hashCode() {
        String key = key();
        return key == null ? 0 : key.hashCode();
    }
}
