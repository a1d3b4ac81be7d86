/*
 * Exposes the pending entries map, keyed by string, whose values each report one boolean flag.
 */
package app.core;

import java.util.Map;

public interface PendingEntriesProvider {
    Map<String, ? extends UpdaterManager.FlagSource> getPendingEntries();
}
