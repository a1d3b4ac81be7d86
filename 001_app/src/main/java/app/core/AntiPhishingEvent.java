/*
 * Wraps an anti-phishing bus event type and its payload as a KeyedSetting whose key is always 0.
 */
package app.core;

import com.evvania.antiphishing.AntiPhishingBusEventType;

public final class AntiPhishingEvent extends KeyedSetting<Integer, AntiPhishingBusEventType> {
    public AntiPhishingEvent(AntiPhishingBusEventType type, Object eventInformation) {
        super(0, type, eventInformation);
    }
}
