package com.norsavia.antispam;

/**
 * Where the call filter saw an event (CallLogMonitor, SecureSmsFilter).
 */
public enum CallFilterEventOrigin {
    CallArrived,
    CallLogChanged,
    SMSBroadcastReceiver,
    InboxSMS,
    SentSMS,
    SecureSMSManager
}
