package app.core;

import android.content.ServiceConnection;

/**
 * Binds callers' connections to a service named by its package (ServiceBindingManager shares one
 * binding among them); method names the caller for the log.
 */
abstract class ServiceBase {
    public abstract boolean bindService(String name, ServiceConnection serviceConnection, String method);

    public abstract void unbindService(String name, ServiceConnection serviceConnection, String method);
}
