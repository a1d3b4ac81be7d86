package android.os;

/**
 * Compile-only stand-in for the platform's internal service manager interface of Android 4.0.3 to
 * 4.4, which has addService without the allowIsolated flag up to 4.0 and with it from 4.1 on; the
 * emulator's LocalServiceManager implements both. Not part of pdm.jar: the device's own interface is
 * used at run time. Only the members the emulator overrides are here.
 */
public interface IServiceManager extends IInterface {

    IBinder getService(String name) throws RemoteException;
    IBinder checkService(String name) throws RemoteException;
    void addService(String name, IBinder service) throws RemoteException;
    void addService(String name, IBinder service, boolean allowIsolated) throws RemoteException;
    String[] listServices() throws RemoteException;
    void setPermissionController(IPermissionController controller) throws RemoteException;
}
