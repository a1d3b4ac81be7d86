package app.core;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;

import com.dorrarex.components.accessibility.AccessibilityHandlerType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Singleton that passes accessibility events to handlers filed under single event-type bits. It
 * keeps the shared AccessibilityServiceInfo in step with the registered handlers and tells state
 * listeners when the service's enabled state changes.
 */
public final class AccessibilityDispatcher implements AccessibilityEventHandler {

    private static final byte[] decodeTable = {30, -85, 77, -18, -77, 69, -51, -11, 3, 64, -60, 11, -17, 4, 12, -12,
            0, 9, -13, 76, -52, -11, 3, -2, 2, 2, 10, -8, -5, 2, 70, -50, -1, 1, -1, -13, 1, 11, 8, -6, -2, 4, -10, -4,
            76, -28, -21, -17, 4, 12, -12, 0, 9, -13, 57, -33, 1, -1, -13, 1, 11, 8, -6, -2, 4, -10, -4, -1, 1, -1, -13,
            1, 11, 8, -6, -2, 4, -10, -4, 27, -5, -8, 14, 0, -9, 8, 2, -33, 1, -1, -13, 1, 11, 8, -6, -2, 4, -10, -4,
            45, -19, -12, 14, -5, 3, -12, 69, -18, -1, -16, 12, -5, 2, -16, 13, 15, -12, -3, 14, 7, -1, -25, 23, -4, 9,
            -8, -15, 29, -4, 8, -12, 8, 3, 2, -8, 14, 0, -9, 8, 2, 6, -1, -1, 1, -1, -13, 1, 11, 8, -6, -2, 4, -10, -4,
            27, -19, 15, -12, -3, 14, 7, -1, -13};
    private static int limit = 101;
    private static final String simpleName = AccessibilityDispatcher.class.getSimpleName();
    /**
     * Keys are always single-bit masks. Each list is in delivery order, with priority entries at
     * the front. Register and unregister synchronize on this map.
     */
    private final Map<Integer, List<HandlerEntry>> listenersByEventType = new HashMap();
    private final List<AccessibilityStateListener2> observers = new LinkedList();
    private final Handler handler;
    /**
     * Last enabled state seen. onChange reports only transitions away from it, so it has to be
     * sampled when the first observer is added.
     */
    private boolean enabledState;
    private static AccessibilityDispatcher instance;
    private final SettingsObserver globalSettingObserver;
    private final SettingsObserver secureSettingObserver;
    private final Context context;
    private final AccessibilityServiceInfo serviceInfo;

    private AccessibilityDispatcher(Context context) {
        this.serviceInfo = new AccessibilityServiceInfo();
        // Settings observers post to this main-looper handler, so onChange runs on the main
        // thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.context = context;
        settingName = String.format(decodeString(-decodeTable[109], decodeTable[16], decodeTable[32]).intern(),
                this.context.getPackageName());
        secureSettingObserver = new SettingsObserver();
        globalSettingObserver = new SettingsObserver();
        serviceInfo.feedbackType = 8;
        serviceInfo.notificationTimeout = 100L;
        serviceInfo.flags = 64;
    }

    // Decodes an obfuscated string from decodeTable.
    private static String decodeString(int valueSeed, int lengthSeed, int indexSeed) {
        byte[] table = decodeTable;
        int index = indexSeed + 4;
        int length = 64 - lengthSeed;
        int value = 101 - valueSeed * 4;
        int pos = 0;
        byte[] out = new byte[length];
        if (table == null) {
            value = value + -index + 1;
        }
        while (true) {
            index++;
            int current = pos;
            pos++;
            out[current] = (byte) value;
            if (pos == length) {
                return new String(out, 0);
            }
            value = value + -table[index] + 1;
        }
    }

    /**
     * The context passed on the first call is kept for the life of the process. Contexts passed on
     * later calls are ignored.
     */
    public static synchronized AccessibilityDispatcher getInstance(Context context) {
        if (instance == null) {
            instance = new AccessibilityDispatcher(context);
        }

        return instance;
    }

    /**
     * Rebuilds the service config from the current handlers. Both callers hold the
     * listenersByEventType lock while calling it. Example: keys 1 and 32 give eventTypes 33.
     */
    private void updateServiceConfig() {
        int eventTypes = 0;
        List<String> packageNames = new LinkedList<>();
        boolean packageNameFilter = false;

        for (Integer evtType : listenersByEventType.keySet()) {
            eventTypes |= evtType.intValue();
        }

        for (List<HandlerEntry> handlers : listenersByEventType.values()) {
            for (HandlerEntry he : handlers) {
                // A single handler without a package list turns package filtering off for every
                // handler. Setting packageNames to null means no package restriction.
                if (he.getPackageNames() == null) {
                    packageNameFilter = true;
                } else {
                    // The same package from two handlers is added twice. Duplicates are kept.
                    packageNames.addAll(he.getPackageNames());
                }
            }
        }

        synchronized (serviceInfo) {
            serviceInfo.eventTypes = eventTypes;
            if (packageNameFilter) {
                serviceInfo.packageNames = null;
            } else {
                serviceInfo.packageNames = packageNames.toArray(new String[packageNames.size()]);
            }
        }

        // Broadcast after every change, so the receiver can apply the new eventTypes and
        // packageNames.
        int actionSeed = -decodeTable[109];
        BroadcastDispatcher.getInstance(context)
                .dispatchIntent(new Intent(decodeString(decodeTable[17], actionSeed, actionSeed | 0x42).intern()));
    }

    /**
     * Returns the shared instance itself. The lock covers only this read, not later use by the
     * caller.
     */
    public AccessibilityServiceInfo getServiceInfo() {
        synchronized (serviceInfo) {
            return serviceInfo;
        }
    }

    public void registerPriorityHandler(AccessibilityHandlerType type, AccessibilityEventHandler listener) {
        registerHandlerInternal(type, listener, null, true);
    }

    /**
     * When no observers remain, both content observers are unregistered. A later addObserver
     * registers them again.
     */
    public void removeObserver(AccessibilityStateListener2 observer) {
        synchronized (observers) {
            observers.remove(observer);
            if (observers.isEmpty()) {
                context.getContentResolver().unregisterContentObserver(secureSettingObserver);
                context.getContentResolver().unregisterContentObserver(globalSettingObserver);
            }

        }
    }

    public String getSettingName() {
        return settingName;
    }

    private final String settingName;


    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Lookup uses the exact event type. A type that is not a registered single bit finds no
        // list, and the event is dropped.
        List<HandlerEntry> listeners = listenersByEventType.get(event.getEventType());
        if (listeners != null) {
            for (HandlerEntry listener : listeners) {
                listener.getListener().onAccessibilityEvent(event);
            }
        }

    }

    /**
     * Removes every entry of this handler type from all lists. It then drops lists left empty, so
     * their bits leave eventTypes.
     */
    public void unregisterHandler(AccessibilityHandlerType type) {
        synchronized (listenersByEventType) {

            Iterator jiterator;
            for (jiterator = listenersByEventType.values().iterator(); jiterator.hasNext(); ) {
                List list = (List) jiterator.next();
                Iterator entryiterator = list.iterator();

                while (entryiterator.hasNext()) {
                    HandlerEntry entry = (HandlerEntry) entryiterator.next();
                    if (entry.getHandlerType() == type) {
                        entryiterator.remove();
                    }
                }
            }

            Iterator keyiterator = listenersByEventType.keySet().iterator();

            while (keyiterator.hasNext()) {
                int key = ((Integer) keyiterator.next());
                if (((List) listenersByEventType.get(key)).size() == 0) {
                    keyiterator.remove();
                }
            }

            updateServiceConfig();
        }
    }

    public void registerHandler(AccessibilityHandlerType type, AccessibilityEventHandler listener) {
        registerHandlerInternal(type, listener, null, false);
    }

    public void registerFilteredHandler(AccessibilityHandlerType type, AccessibilityEventHandler listener, List<String> packageNames) {
        registerHandlerInternal(type, listener, packageNames, false);
    }

    /**
     * Splits the handler's event mask into single bits. Example: events 0x21 file one entry under
     * key 1 and one under key 32. Registering the same listener twice adds two entries.
     */
    public void registerHandlerInternal(AccessibilityHandlerType type, AccessibilityEventHandler listener, List<String> packageNames, boolean priority) {
        synchronized (listenersByEventType) {
            int mask = 1;
            int eventType = type.getEvents();

            // One handler list per single event bit, over all 32 bits.
            for (int bit = 0; bit < 32; bit++) {
                if ((eventType & mask) == mask) {
                    if (!listenersByEventType.containsKey(mask)) {
                        listenersByEventType.put(mask, new LinkedList());
                    }

                    List<HandlerEntry> singleEvent = listenersByEventType.get(mask);
                    if (priority) {
                        // Head insertion, so the most recently registered priority handler runs
                        // first.
                        singleEvent.add(0, new HandlerEntry(type, listener, packageNames));
                    } else {
                        singleEvent.add(new HandlerEntry(type, listener, packageNames));
                    }
                }

                // On the last pass the mask is 0x80000000, a negative int, so the sign bit is
                // covered too.
                mask *= 2;
            }

            updateServiceConfig();
        }
    }

    /**
     * The first observer registers both content observers, watching descendants as well, and
     * samples the current state so onChange has a baseline.
     */
    public void addObserver(AccessibilityStateListener2 observer) {
        synchronized (observers) {
            if (observers.isEmpty()) {
                byte secureSeed = decodeTable[16];
                context.getContentResolver().registerContentObserver(Settings.Secure.getUriFor(
                        decodeString(secureSeed, secureSeed | 0x22, 129).intern()), true, secureSettingObserver);
                byte globalSeed = decodeTable[33];
                context.getContentResolver().registerContentObserver(Settings.Secure.getUriFor(
                        decodeString(globalSeed, globalSeed | 0x2a, 62).intern()), true, globalSettingObserver);
                enabledState = AccessibilityUtils.isServiceEnabled(context, getSettingName());
            }

            observers.add(observer);
        }
    }

    static final class HandlerEntry {
        private AccessibilityEventHandler listener;
        private List<String> packageNames;
        private AccessibilityHandlerType handlerType;

        HandlerEntry(AccessibilityHandlerType type, AccessibilityEventHandler listener, List<String> packageNames) {
            this.listener = listener;
            this.packageNames = packageNames;
            this.handlerType = type;
        }

        public List<String> getPackageNames() {
            return packageNames;
        }

        public AccessibilityEventHandler getListener() {
            return listener;
        }

        public AccessibilityHandlerType getHandlerType() {
            return handlerType;
        }
    }

    /**
     * Rechecks the enabled state on any change to the watched settings. Listeners are notified
     * only when the result differs from enabledState.
     */
    final class SettingsObserver extends ContentObserver {

        public SettingsObserver() {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            boolean newState = AccessibilityUtils.isServiceEnabled(context, getSettingName());
            if (newState != enabledState) {
                enabledState = newState;
                List<AccessibilityStateListener2> listeners;
                synchronized (observers) {
                    // Listeners are called on a copy, outside the lock. This lets a listener add
                    // or remove observers during the callback.
                    listeners = new ArrayList<AccessibilityStateListener2>(observers);
                }

                for (AccessibilityStateListener2 listener : listeners) {
                    listener.onStateChanged(newState);
                }
            }

            super.onChange(selfChange);
        }
    }
}
