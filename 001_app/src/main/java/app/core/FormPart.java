/*
 * Holds string pairs, prints them through Plugin.formatMap, and can copy them with a prefix added
 * to each key.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;

public class FormPart {
    Map<String, String> entries;

    public FormPart() {
        entries = new HashMap<>();
    }

    @Override
    public String toString() {
        return Plugin.formatMap(entries);
    }

    /**
     * Builds a new map, so entries itself stays unchanged.
     */
    public Map<String, String> withPrefix(String prefix) {
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            map.put(prefix + entry.getKey(), entry.getValue());
        }
        return map;
    }
}
