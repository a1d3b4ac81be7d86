/*
 * Turns plugin events into manager updates: type 0 logs the event data, and types 2 and 3 find the
 * loaded plugin entry by the plugin's class name, mark it enabled or disabled, then notify the
 * manager.
 */
package app.core;

import com.norsavia.plugins.SdkPlugin;
import com.norsavia.plugins.SdkPluginEventListener;
import com.norsavia.plugins.impl.PluginManagerImpl;

/**
 * Class to handle plugin events.
 */
public class PluginEventHandler implements SdkPluginEventListener {
	/** Plugin manager. */
	final PluginManagerImpl manager;

	/** Creates event handler.
	 * @param pluginManager instance of plugin managers */
	public PluginEventHandler(PluginManagerImpl pluginManager) {
		manager = pluginManager;
	}


	// {{{ SdkPluginEventListener

	@Override
	public void onEvent(SdkPlugin plugin, int eventType, Object data) {
		// Any other event type falls through the switch with no effect.
		switch (eventType) {
			case 0: {
				if (data != null) {
						DebugLog2.logDebug(data.toString());
				}
			} break;

			case 2: {
				// The lookup key is the plugin's runtime class name, so a null plugin throws
				// NullPointerException here.
				final String pluginName = plugin.getClass().getName();
				final PluginEntry loadedPlugin = PluginManagerImpl.findLoadedPlugin(manager, pluginName);
				if (loadedPlugin != null) {
					loadedPlugin.setEnabled(true);
					PluginManagerImpl.notifyPluginEnabled(manager, pluginName);
				}
			} break;

			case 3: {
				final String pluginName = plugin.getClass().getName();
				final PluginEntry loadedPlugin = PluginManagerImpl.findLoadedPlugin(manager, pluginName);
				if (loadedPlugin != null) {
					loadedPlugin.setEnabled(false);
					PluginManagerImpl.notifyPluginDisabled(manager, pluginName);
				}
			} break;
		}
	}

	// }}}
}
