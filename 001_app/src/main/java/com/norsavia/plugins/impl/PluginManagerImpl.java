package com.norsavia.plugins.impl;

import java.util.HashMap;
import java.util.Map;

import app.core.PluginEntry;

/**
 * The SDK's plugin manager: the plugins it has loaded (by class name), the info and data they hand
 * to the SDK (PluginDataProvider), and their enabled state, changed by the plugins' own events
 * (PluginEventHandler). The statistics plugin (KfpStatisticPluginImpl) is one of them: statistics
 * are sent only while it is enabled.
 */
public final class PluginManagerImpl {
    private static PluginManagerImpl instance;

    private final Map<String, PluginEntry> loadedPlugins = new HashMap<>();
    private final Map<String, Object> pluginInfo = new HashMap<>();
    private final Map<String, Object> pluginData = new HashMap<>();
    private final Map<String, Boolean> enabled = new HashMap<>();
    private final PluginState statisticsState = new PluginState(KfpStatisticPluginImpl.class.getName());

    public static synchronized PluginManagerImpl getInstance() {
        if (instance == null) {
            instance = new PluginManagerImpl();
        }
        return instance;
    }

    public static PluginManagerImpl 難經本義() {
        return getInstance();
    }

    private PluginManagerImpl() {
        KfpStatisticPluginImpl.create();
    }

    public synchronized Object getPluginInfo(String type) {
        return pluginInfo.get(type);
    }

    public synchronized Object getPluginData(String type) {
        return pluginData.get(type);
    }

    /** The statistics plugin's state. */
    public PluginState 論寸口脈與經經脈榮衛度數() {
        return statisticsState;
    }

    public static PluginEntry findLoadedPlugin(PluginManagerImpl manager, String name) {
        synchronized (manager) {
            return manager.loadedPlugins.get(name);
        }
    }

    public static void notifyPluginEnabled(PluginManagerImpl manager, String name) {
        synchronized (manager) {
            manager.enabled.put(name, Boolean.TRUE);
        }
    }

    public static void notifyPluginDisabled(PluginManagerImpl manager, String name) {
        synchronized (manager) {
            manager.enabled.put(name, Boolean.FALSE);
        }
    }

    /** Whether a plugin is enabled (its last event). */
    public final class PluginState {
        private final String name;

        PluginState(String name) {
            this.name = name;
        }

        public boolean 難經本義() {
            synchronized (PluginManagerImpl.this) {
                return Boolean.TRUE.equals(enabled.get(name));
            }
        }
    }
}
