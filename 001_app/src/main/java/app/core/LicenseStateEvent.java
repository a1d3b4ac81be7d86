/*
 * Licence event keyed 0 whose payload, for StateChanged events, is the licence details.
 */
package app.core;

import com.evvania.licensing.LicenseEventType;

public final class LicenseStateEvent extends KeyedSetting<Integer, LicenseEventType> {

    public LicenseStateEvent(LicenseEventType eventCode, Object extra) {
        super(0, eventCode, extra);
    }

    public LicenseDetails getLicense() {
        requireValue(LicenseEventType.StateChanged);
        // The payload is cast only after requireValue has been called with StateChanged.
        return (LicenseDetails) getPayload();
    }
}
