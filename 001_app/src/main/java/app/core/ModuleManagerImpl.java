/*
 * Keeps a name-keyed map of Lifecycle modules and starts or stops them on request. registerModule
 * creates a module from its class, attaches it to the host and a shared NullListener, and stores
 * it under its own name; the enable, disable and lookup methods then act on that map. Each access
 * holds the map's monitor, and start and stop receive the same host given at construction. Warning
 * and assertion texts are built at run time by decodeString from the byte table.
 */
package app.core;

import com.evvania.kmsshared.KMSLog;

import java.util.HashMap;
import java.util.Map;

public class ModuleManagerImpl implements ModuleManager {

    private static final String TAG = ModuleManagerImpl.class.getSimpleName();

    private static final byte[] encodedKeys = {41, -25, 48, 45, -31, -8, 15, -6, 6, 70, -85, 4, 78, -70, -10, 12, -2,
            -11, 6, 68, -81, 3, -10, 13, -3, -6, 77, -88, 14, -2, 5, -6, 71, -88, 21, -19, 82, -79, -2, -6, 83, -66, -4,
            -1, -2, 0, 55, 11, -78, 11, -25, 88, -67, -4, 68, -67, -4, 1, 1, -21, 1, 13, 68, -80, 8, 69, -70, -14, -1,
            2, -4, 55, 25, -34, -18, 16, -8, -4, -2, 10, -14, 81, -70, -14, -1, 2, -4, 55, 25, -81, 3, -10, 13, -3, -6,
            77, -78, -9, 1, -2, 83, -67, -4, 68, -69, -6, -11, 17, -2, -11, 6, 0, 67, -66, -6, -15, 14, -14, 81, -68, 1,
            -12, -1, 75, -69, -6, -11, 17, -2, -11, 6, 60, -2, 7, -34, -18, 16, -8, -4, -2, 10, -14, 81, -70, -14, -1,
            2, -4, 55, 25, -81, 3, -10, 13, -3, -6, 77, -78, -9, 1, -2, 83, -67, -4, 68, -70, -10, 12, -2, -11, 6, 0,
            67, -66, -6, -15, 14, -14, 81, -68, 1, -12, -1, 75, -70, -10, 12, -2, -11, 6, 60, -2, 7};

    private static int seed = 225;

    private final ApplicationProvider2 host;
    /**
     * Keyed by Lifecycle.getName(); registering a second module with the same name replaces the
     * first in the map without stopping it.
     */
    private final Map<String, Lifecycle> modules = new HashMap<>();
    /**
     * One NullListener instance is shared by every module at attach time.
     */
    private final ComponentState services = new NullListener();

    public ModuleManagerImpl(ApplicationProvider2 host) {
        this.host = host;
    }

    @Override
    public boolean registerModule(Class<? extends Lifecycle> cls) {
        boolean instantiateModule;
        synchronized (modules) {
            instantiateModule = instantiateModule(cls);
        }
        return instantiateModule;
    }

    /**
     * Uses the class's no-argument constructor; an instance that is not a Lifecycle is dropped and
     * false is returned. Instantiation and access failures are logged and also give false, while
     * an exception thrown inside the constructor itself is not caught here.
     */
    private boolean instantiateModule(Class<?> cls) {
        boolean registered;
        try {
            Object newInstance = cls.newInstance();
            registered = newInstance instanceof Lifecycle;
            if (registered) {
                Lifecycle module = (Lifecycle) newInstance;
                module.attach(host, services);
                modules.put(module.getName(), module);
            }
        } catch (InstantiationException e) {
            registered = false;
            KMSLog.error(TAG, e.getMessage(), e);
        } catch (IllegalAccessException e) {
            registered = false;
            KMSLog.error(TAG, e.getMessage(), e);
        }
        return registered;
    }

    @Override
    public <P extends NamedItem> P getActiveModule(String name) {
        Lifecycle activeModule;
        synchronized (modules) {
            activeModule = findModule(name);
            if (activeModule == null || !activeModule.isStarted()) {
                activeModule = null;
            }
        }
        return (P) activeModule;
    }

    /**
     * Returns the module whether or not it is started; the nested synchronized on the same map is
     * allowed because Java monitors are reentrant.
     */
    public <P extends NamedItem> P findModule(String name) {
        P module;
        synchronized (modules) {
            module = (P) modules.get(name);
        }
        return module;
    }

    @Override
    public boolean enableModule(String name) {
        boolean changed = false;
        synchronized (modules) {
            Lifecycle module = findModule(name);
            if (module != null) {
                if (!module.isStarted()) {
                    module.start(host);
                    // The assertion runs only when assertions are enabled and checks that start
                    // actually left the module started.
                    assert module.isStarted() : decodeString(encodedKeys[57], 130, encodedKeys[45]).intern();
                    changed = true;
                }
            } else {
                byte messageKey = encodedKeys[45];
                KMSLog.warn(TAG, decodeString(messageKey, messageKey, encodedKeys[30]).intern() + name);
            }
        }
        return changed;
    }

    @Override
    public boolean disableModule(String name) {
        boolean changed = false;
        synchronized (modules) {
            Lifecycle module = findModule(name);
            if (module != null && module.isStarted()) {
                module.stop(host);
                assert !module.isStarted() : decodeString(encodedKeys[57], encodedKeys[65], encodedKeys[57]).intern();
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public boolean disableAllModules() {
        boolean changed = false;
        for (String key : modules.keySet()) {
            if (disableModule(key)) {
                changed = true;
            }
        }
        return changed;
    }

    // Decodes an obfuscated string from the encoded table
    private static String decodeString(int initial, int position, int lengthOffset) {
        int pos = position + 4;
        int value = 84 - initial * 16;
        byte[] table = encodedKeys;
        int count = 0;
        int length = lengthOffset * 2 + 60;
        byte[] out = new byte[length];
        int last = length - 1;
        if (table == null) {
            value = last + -pos++ - 1;
        }
        while (true) {
            out[count] = (byte) value;
            if (count++ == last) {
                return new String(out, 0);
            }
            byte step = table[pos];
            pos++;
            value = value + -step - 1;
        }
    }
}
