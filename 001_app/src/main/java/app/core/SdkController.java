package app.core;

import android.content.Context;

import com.norsavia.ProxyAuthRequestListener;
import com.norsavia.SdkInitEvent;
import com.norsavia.accessibility.Accessibility;
import com.norsavia.impl.ProxyAuth;
import com.norsavia.impl.ProxyData;
import com.norsavia.shared.iface.ServiceStateStorage;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.UUID;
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
        // The SDK's persisted state (ServiceStateHolder2) lives in the storage the app hands over.
        ServiceStateHolder2.init(serviceStateStorage);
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

    private final LocalSdkStatus settingsHolder = new LocalSdkStatus();
    private volatile boolean active;
    private final ProxyAuth proxyAuth = new ProxyAuth();

    public Accessibility getAccessibility() {
        return new Accessibility(this.context);
    }

    /** Hash of the device's hardware id. */
    public String getProductId() {
        return sha256(android.provider.Settings.Secure.getString(this.context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID));
    }

    /** Hash of this installation's id, made once and kept in the app's preferences. */
    public String getInstallationId() {
        android.content.SharedPreferences prefs = this.context.getSharedPreferences("sdk_installation", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).apply();
        }
        return sha256(id);
    }

    private static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The components' local states. */
    public LocalSdkStatus getSettingsHolder() {
        return this.settingsHolder;
    }

    public static String getProductName() {
        return "NorsaVia";
    }

    public static String getPrefsName() {
        return "1.0";
    }

    /** Whether the SDK's process is restarted when it ends (the watchdog's restart mode). */
    public void setActive(boolean active) {
        this.active = active;
    }

    public ProxyAuth getProxyAuth() {
        return this.proxyAuth;
    }

    public ProxyData getProxyData() {
        return this.proxyAuth.getProxyData();
    }

    public void setProxyCredentials(String userName, String password) {
        this.proxyAuth.provideCredentials(userName, password);
    }

    public void setProxyAuthListener(ProxyAuthRequestListener listener) {
        this.proxyAuth.setListener(listener);
    }
}
