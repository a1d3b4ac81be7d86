/*
 * Iterates a Gson LinkedTreeMap key set. Each next advances one node through the inherited
 * nextNode and returns only that node's key.
 */
package app.core;

import com.google.gson.internal.LinkedTreeMap;

public class TreeKeyIterator extends LinkedTreeMap.LinkedTreeMapIterator {
    final LinkedTreeMap.KeySet outer;

    public TreeKeyIterator(LinkedTreeMap.KeySet outer) {
        outer.this$0.super(null);
        this.outer = outer;
    }

    @Override
    public Object next() {
        return nextNode().key;
    }
}
