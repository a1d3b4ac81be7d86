/*
 * Iterates a Gson LinkedTreeMap entry set by walking nodes with the inherited nextNode and
 * returning each node itself as a Map.Entry.
 */
package app.core;

import com.google.gson.internal.LinkedTreeMap;

import java.util.Map;

public class TreeEntryIterator extends LinkedTreeMap.LinkedTreeMapIterator {
    final LinkedTreeMap.EntrySet outer;

    public TreeEntryIterator(LinkedTreeMap.EntrySet outer) {
        // The qualified super call binds the base iterator to the map that owns this entry set.
        outer.this$0.super(null);
        this.outer = outer;
    }

    @Override
    public Object next() {
        return nextEntry();
    }

    public Map.Entry nextEntry() {
        return nextNode();
    }
}
