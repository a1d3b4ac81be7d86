/*
 * Exposes a native connection and account client as a UcpAccountClient and sends its events out to
 * three sets of Java listeners. Requests such as account creation, registration and status refresh
 * go straight to native methods. Results come back through private callbacks with no Java caller
 * in this class. These turn raw values into UcpConnectionStatus or Date and notify every listener
 * in the matching set. Each set has its own monitor, which its add, remove and dispatch code
 * share.
 */
package com.dorrarex.components.ucp;

import com.dorrarex.components.utils.annotations.NotObfuscated;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

import app.core.AccountEventListener;
import app.core.UcpAccountClient;
import app.core.UcpStatusListener;
import app.core.MessageListener;

public class UcpConnectClient implements UcpAccountClient {
    /**
     * Holds the last failure code from account creation or registration; it is written before the
     * listeners are notified.
     */
    private int errorCode;
    @NotObfuscated
    private volatile int mHandle;
    /**
     * Each set locks on itself, so dispatch on one set does not block registration on the other
     * two. HashSet ignores a second add of an equal listener, so each listener gets one call per
     * event.
     */
    private final HashSet<MessageListener> ownerIdListeners = new HashSet<>();
    private final HashSet<UcpStatusListener> statusListeners = new HashSet<>();
    private final HashSet<AccountEventListener> accountListeners = new HashSet<>();

    private native int getStatus();

    private native void init(int handle);

    public native void close();

    @Override
    public native void createNewAccount(String login, String password, boolean flag);

    @Override
    public native void registerAccount(String login, String password);

    @Override
    public native void requestAccountStatusUpdate();

    public native void unregisterAccount();

    @Override
    public UcpConnectionStatus getConnectionStatus() {
        // The native int is mapped through UcpConnectionStatus.valueOf on every call; nothing is
        // cached.
        return UcpConnectionStatus.valueOf(getStatus());
    }

    @NotObfuscated
    private void onConnectionStatusChanged(int code) {
        UcpConnectionStatus status = UcpConnectionStatus.valueOf(code);
        // The lock is held for the whole dispatch, and listeners run on the calling thread. A
        // listener must not add or remove entries in this same set from inside the callback,
        // because the HashSet iterator would then throw ConcurrentModificationException.
        synchronized (this.statusListeners) {
            Iterator<UcpStatusListener> it = this.statusListeners.iterator();
            while (it.hasNext()) {
                it.next().onStatusChanged(status);
            }
        }
    }

    @NotObfuscated
    private void onAccountStatusChanged(boolean flag, long timeMillis) {
        // The timestamp is wrapped once, and every listener gets the same Date instance, so a
        // listener that changes it changes what later listeners see.
        Date date = new Date(timeMillis);
        synchronized (this.accountListeners) {
            Iterator<AccountEventListener> it = this.accountListeners.iterator();
            while (it.hasNext()) {
                it.next().onResult(flag, date);
            }
        }
    }

    @NotObfuscated
    private void onAccountCreationFailed(int error) {
        this.errorCode = error;
        synchronized (this.accountListeners) {
            Iterator<AccountEventListener> it = this.accountListeners.iterator();
            while (it.hasNext()) {
                it.next().onError(error);
            }
        }
    }

    @NotObfuscated
    private void onRegistrationFailed(int error) {
        // Registration failures use the account listener set but are delivered through onProgress2
        // instead of onError.
        this.errorCode = error;
        synchronized (this.accountListeners) {
            Iterator<AccountEventListener> it = this.accountListeners.iterator();
            while (it.hasNext()) {
                it.next().onProgress2(error);
            }
        }
    }

    @NotObfuscated
    private void onUcpOwnerIdChanged(String ownerId) {
        synchronized (this.ownerIdListeners) {
            Iterator<MessageListener> it = this.ownerIdListeners.iterator();
            while (it.hasNext()) {
                it.next().onMessage(ownerId);
            }
        }
    }

    @Override
    public void addAccountListener(AccountEventListener accountEventListener) {
        // A null listener is ignored instead of stored, so dispatch never meets a null entry.
        if (accountEventListener != null) {
            synchronized (this.accountListeners) {
                this.accountListeners.add(accountEventListener);
            }
        }
    }

    @Override
    public void removeAccountListener(AccountEventListener accountEventListener) {
        // Removal depends on the listener's equals and hashCode; removing one that was never added
        // does nothing.
        if (accountEventListener != null) {
            synchronized (this.accountListeners) {
                this.accountListeners.remove(accountEventListener);
            }
        }
    }

    @Override
    public void addConnectionListener(UcpStatusListener ucpStatusListener) {
        if (ucpStatusListener != null) {
            synchronized (this.statusListeners) {
                this.statusListeners.add(ucpStatusListener);
            }
        }
    }

    @Override
    public void removeConnectionListener(UcpStatusListener ucpStatusListener) {
        if (ucpStatusListener != null) {
            synchronized (this.statusListeners) {
                this.statusListeners.remove(ucpStatusListener);
            }
        }
    }

    public void addOwnerIdListener(MessageListener messageListener) {
        if (messageListener != null) {
            synchronized (this.ownerIdListeners) {
                this.ownerIdListeners.add(messageListener);
            }
        }
    }

    public void removeOwnerIdListener(MessageListener messageListener) {
        if (messageListener != null) {
            synchronized (this.ownerIdListeners) {
                this.ownerIdListeners.remove(messageListener);
            }
        }
    }

    public UcpConnectClient(int handle) {
        // A zero handle is rejected before init, the same rule the other clients in this package
        // keep.
        if (handle == 0) {
            throw new IllegalArgumentException();
        }
        init(handle);
    }
}
