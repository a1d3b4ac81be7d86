/*
 * Single-method callback that is handed a HashSet of EventTimer values.
 */
package app.core;

import java.util.HashSet;

public interface ItemCollector {
    void collect(HashSet<EventTimer> timers);
}
