package com.norsavia.securesms;

/**
 * Gets the messages from the numbers of the secure SMS list (SecureSmsFilter).
 */
public interface SecureSmsCallback {
    SecureSmsHandleResult onSecureSms(SmsInfo smsInfo);
}
