package com.evvania.antivirus;

import app.core.AntivirusEventMessage;

/**
 * What happened in the antivirus: scan, real-time protection, quarantine and bases update events.
 * Posted on the app bus as {@link AntivirusEventMessage}; the payload's class depends on the type
 * (see the getters of AntivirusEventMessage).
 */
public enum AntivirusEventType {
    ScanStarted,
    ScanProgressCalculated,
    ScanProgressChanged,
    ScanObjectCountChanged,
    ScanStartedForFile,
    ScanVirusDetected,
    ScanFinished,
    ScanFailedNotEnoughMemory,
    ScanNewObjectAppeared,
    ScanExpired,
    ServiceStateChanged,
    MonitorModeChanged,
    QuarantineFailed,
    BasesUpdateStarted,
    BasesUpdateProgressChanged,
    BasesUpdateStateChanged,
    BasesUpdated,
    BasesAlreadyLatest,
    BasesUpdateFailed,
    BasesUpdateFinished,
    BasesExpired;

    public AntivirusEventMessage newEvent() {
        return new AntivirusEventMessage(this, null);
    }

    public AntivirusEventMessage newEvent(Object payload) {
        return new AntivirusEventMessage(this, payload);
    }
}
