/*
 * Privacy protection event keyed by its type, with an untyped payload; getValue2 requires the
 * ContactsChanged key and unboxes the payload as an integer count.
 */
package app.core;

import com.evvania.privacyprotection.PrivacyProtectionEventType;

public final class PrivacyProtectionEvent extends KeyedSetting<Integer, PrivacyProtectionEventType> {
    public PrivacyProtectionEvent(PrivacyProtectionEventType key, Object payload) {
        super(0, key, payload);
    }

    public int getValue2() {
        requireValue(PrivacyProtectionEventType.ContactsChanged);
        return (Integer) getPayload();
    }
}
