/*
 * Keeps a name-to-Node2 map tied to one TimingTracker. updateEntry registers the label against the
 * node stored under newName, then stores a node freshly created for that label under oldName,
 * replacing any earlier entry there.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

public class ContentCache {

    private final TimingTracker settings;
    private final Map<String, Node2> entries;

    public ContentCache(TimingTracker settings) {
        this.settings = settings;
        entries = new HashMap<String, Node2>();
    }

    public TimingTracker getSettings() {
        return settings;
    }

    public void updateEntry(String oldName, String newName, long binaryLabel) {
        // If newName was never put, entries.get returns null and that null is passed to
        // Registrar.register as is.
        Registrar.register(settings, entries.get(newName), binaryLabel, new String[]{oldName});
        entries.put(oldName, Registrar.create(settings, binaryLabel));
    }

    public void putEntry(String name, Node2 entry) {
        entries.put(name, entry);
    }
}
