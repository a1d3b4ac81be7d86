/*
 * Bus event pairing a UcpRegisterPurchaseErrorType value with a payload, always built with key 0,
 * so every such message shares one key.
 */
package app.core;

import com.evvania.ucp.UcpRegisterPurchaseErrorType;

public class UcpRegisterResultMessage extends KeyedSetting<Integer, UcpRegisterPurchaseErrorType> {
    public UcpRegisterResultMessage(UcpRegisterPurchaseErrorType ucpRegisterPurchaseErrorType, Object obj) {
        super(0, ucpRegisterPurchaseErrorType, obj);
    }
}
