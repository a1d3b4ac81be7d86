package app.core;

import android.content.Context;

import com.norsavia.SdkInitEvent;
import com.norsavia.shared.iface.ServiceStateStorage;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's state behind the NorsaVia facade: the application context, the bases folder and the
 * state storage the application hands to NorsaVia.init / initSafe. Components ask it whether the
 * SDK is initialized before they use it; init listeners hear when it is.
 */
public final class SdkController {
    private static final SdkController instance = new SdkController();

    private final List<SdkInitListener> initListeners = new CopyOnWriteArrayList<>();
    private volatile boolean initialized;
    private Context context;
    private File pathToBases;

    private SdkController() {
    }

    public static SdkController getInstance() {
        return instance;
    }

    /**
     * Sets the SDK up over the given bases folder; a missing folder fails the initialization and
     * leaves the SDK uninitialized. Listeners are told once the SDK is ready.
     */
    public synchronized void initSdk(Context context, File pathToBases, ServiceStateStorage serviceStateStorage,
                                     int scanFlags, String appPackageName) throws FileNotFoundException {
        if (pathToBases == null || !pathToBases.isDirectory()) {
            throw new FileNotFoundException(String.valueOf(pathToBases));
        }
        this.context = context.getApplicationContext();
        this.pathToBases = pathToBases;
        this.initialized = true;
        for (SdkInitListener listener : this.initListeners) {
            listener.onSdkInit(SdkInitEvent.NativeInited);
        }
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    public Context getContext() {
        return this.context;
    }

    public File getFilesDir() {
        return this.pathToBases;
    }

    public void addInitListener(SdkInitListener listener) {
        this.initListeners.add(listener);
    }
}
