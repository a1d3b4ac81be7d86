package com.dorrarex.emulator.daemon;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a named local-socket server on its own thread, accepting clients in a loop and passing each
 * one to the subclass's clientConnected. Callers start the thread, may block in waitForStart until
 * the loop is about to begin, and later call shutdown, which closes the server socket and
 * interrupts the thread. Accepted sockets are held through weak references, so shutdown closes
 * only those still reachable.
 */
public abstract class Daemon extends Thread {

    private final Object mLock = new Object();
    private final List<WeakReference<LocalSocket>> mClients
            = new ArrayList<WeakReference<LocalSocket>>();
    private final LocalServerSocket mSocket;
    private final String mName;

    private volatile boolean mStarted;

    protected Daemon(String serviceName) throws IOException {
        mName = serviceName;
        LocalSocketAddress address = new LocalSocketAddress(serviceName, LocalSocketAddress.Namespace.RESERVED);
        // Only the address's name string is passed on, so the server socket is created from the
        // service name alone.
        mSocket = new LocalServerSocket(address.getName());
    }

    public void waitForStart() {
        synchronized (mLock) {
            // Interrupts are swallowed, so this returns only after run has set mStarted and
            // notified.
            while (!mStarted) {
                try {
                    mLock.wait();
                } catch (InterruptedException ignored) {
                }
            }
        }
    }

    public void shutdown() {
        try {
            // Closing first makes the blocked accept throw, and the interrupt flag then tells run
            // to leave its loop instead of retrying.
            mSocket.close();
            this.interrupt();
            for (WeakReference<LocalSocket> weak : mClients) {
                LocalSocket socket = weak.get();
                if (socket != null) {
                    socket.close();
                }
            }
        } catch (IOException ignored) {
        }
    }

    public final String getServiceName() {
        return mName;
    }

    @Override
    public void run() {
        synchronized (mLock) {
            mStarted = true;
            mLock.notifyAll();
        }

        while (true) {
            try {
                LocalSocket client = mSocket.accept();
                mClients.add(new WeakReference<LocalSocket>(client));
                // Runs on this accept thread, so a subclass that blocks here holds off further
                // accepts until it returns.
                clientConnected(client);
            } catch (IOException e) {
                // After shutdown the server socket is closed; stop accepting instead of spinning.
                if (isInterrupted()) {
                    break;
                }
            }
        }
    }

    /**
     * Called when client is connected.
     *
     * @param client connected client socket.
     * @throws java.io.IOException if something wrong happened.
     */
    protected abstract void clientConnected(LocalSocket client) throws IOException;
}
