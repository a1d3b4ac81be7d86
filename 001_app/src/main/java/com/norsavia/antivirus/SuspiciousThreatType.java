package com.norsavia.antivirus;

/**
 * Kind of suspicious behaviour a heuristic verdict names (see ThreatClassifier.parseSuspiciousType).
 */
public enum SuspiciousThreatType {
    BankSms,
    ScreenCapture,
    ReceiveSms,
    ReadSms,
    WriteSms,
    SendSms,
    DeviceAdmin,
    CanRootDevice,
    ReceiveSmsSamePort,
    BankCredential
}
