package app.core;

import com.dorrarex.components.ucp.UcpConnectionStatus;

/**
 * The portal account as the program's account screens and tasks use it (UcpConnectClient).
 */
public interface UcpAccountClient {
    void createNewAccount(String login, String password, boolean flag);

    void registerAccount(String login, String password);

    void requestAccountStatusUpdate();

    UcpConnectionStatus getConnectionStatus();

    void addAccountListener(AccountEventListener listener);

    void removeAccountListener(AccountEventListener listener);

    void addConnectionListener(UcpStatusListener listener);

    void removeConnectionListener(UcpStatusListener listener);
}
