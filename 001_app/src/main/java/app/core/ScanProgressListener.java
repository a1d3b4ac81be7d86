package app.core;

/**
 * This interface is used to react on events which are happening while it's scanning
 */
public interface ScanProgressListener
{
    /**
     * This method is called after scan has started
     */
    void onScanStarted();

    /**
     * This method is called after the scan progress has been calculated
     */
    void onScanProgressCalculated(int count);

    /**
     * This method is called before scanning of each file
     * @param path full path of the scanned file
     */
    void onScanStartedForFile(String path);

    /**
     * Called when progress is set back to a given value; ScanEventForwarder posts nothing for it.
     */
    void onProgressReset(int value);

    /**
     * This method is called when current scan progress has changed
     * @param progress current progress
     */
    void onScanProgressChanged(int progress);

    /**
     * This method is called when overall objects number has changed
     * @param newValue overall objects number
     */
    void onObjectCountChanged(int newValue);

    /**
     * This method is called when a threat has been detected
     */
    void onVirusDetected(String virusName, String fullPath);

    /**
     * This method is called after scan has finished
     */
    void onScanFinished(int result);
}
