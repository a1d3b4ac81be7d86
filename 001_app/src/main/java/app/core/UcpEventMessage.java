/*
 * Bus event pairing a UCP event type with a payload, always built with key 0.
 */
package app.core;

import com.evvania.ucp.UcpEventType;

public final class UcpEventMessage extends KeyedSetting<Integer, UcpEventType> {
    public UcpEventMessage(UcpEventType ucpEventType, Object obj) {
        super(0, ucpEventType, obj);
    }
}
