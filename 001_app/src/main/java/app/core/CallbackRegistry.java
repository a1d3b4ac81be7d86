package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry of the listed string flags (FeatureFlags.Provider.stringFlag); listEntries gives their
 * current values, those that are set, as FeatureFlags.getEntries reports them.
 */
public class CallbackRegistry {
    private final List<FeatureFlags.Provider<String>> flags = new ArrayList<>();

    public void register(FeatureFlags.Provider<String> flag) {
        synchronized (flags) {
            flags.add(flag);
        }
    }

    public List<String> listEntries() {
        List<String> entries = new ArrayList<>();
        synchronized (flags) {
            for (FeatureFlags.Provider<String> flag : flags) {
                String value = flag.get();
                if (value != null) {
                    entries.add(value);
                }
            }
        }
        return entries;
    }
}
