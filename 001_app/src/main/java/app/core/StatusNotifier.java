package app.core;

/**
 * Protection commands received from the portal (UcpCommandClient): update the bases, switch
 * privacy protection and switch antivirus protection.
 */
public interface StatusNotifier {
    void onAccount(String command);

    void onAuthResult(String command, boolean enabled);

    void onStatusChanged(String command, boolean enabled);
}
