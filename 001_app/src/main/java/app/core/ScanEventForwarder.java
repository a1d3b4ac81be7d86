/*
 * Adapts scan callbacks to an event bus: every callback except onProgressReset wraps its argument
 * in the matching AntivirusEventType event and posts it to the bus given at construction. A
 * detection's threat name and path are combined into one DetectionInfo payload.
 */
package app.core;

import com.evvania.antivirus.AntivirusEventType;

/**
 * This class forwards events that happen during scanning
 */
public final class ScanEventForwarder implements ScanProgressListener
{
    private final EventBus eventSink;

    public ScanEventForwarder(EventBus eventBus)
    {
        eventSink = eventBus;
    }

    @Override
    public void onScanStarted()
    {
        eventSink.post(AntivirusEventType.ScanStarted.newEvent());
    }

    @Override
    public void onScanProgressCalculated(int num)
    {
        eventSink.post(AntivirusEventType.ScanProgressCalculated.newEvent(num));
    }

    @Override
    public void onScanStartedForFile(String filePath)
    {
        eventSink.post(AntivirusEventType.ScanStartedForFile.newEvent(filePath));
    }

    /**
     * Posts nothing, so bus subscribers receive no event when progress is reset.
     */
    @Override
    public void onProgressReset(int value)
    {
    }

    @Override
    public void onScanProgressChanged(int value)
    {
        eventSink.post(AntivirusEventType.ScanProgressChanged.newEvent(value));
    }

    @Override
    public void onObjectCountChanged(int newValue)
    {
        eventSink.post(AntivirusEventType.ScanObjectCountChanged.newEvent(newValue));
    }

    @Override
    public void onVirusDetected(String virusName, String fullPath)
    {
        // Name and path travel in one payload so a subscriber gets both from a single event.
        eventSink.post(AntivirusEventType.ScanVirusDetected.newEvent(new DetectionInfo(virusName, fullPath)));
    }

    @Override
    public void onScanFinished(int result)
    {
        eventSink.post(AntivirusEventType.ScanFinished.newEvent(result));
    }
}
