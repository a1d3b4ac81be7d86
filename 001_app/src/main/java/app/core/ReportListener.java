package app.core;

/**
 * Anti-theft commands received from the portal (UcpCommandClient): wipe, alarm, locate and
 * mugshot, each with the command's text and its parameters.
 */
public interface ReportListener {
    void onToggle(String command, boolean hardReset);

    void onInfo(String command, String params);

    void onWarning(String command, String params);

    void onReport(String command, String first, int count, String second, String third, String fourth, String fifth);
}
