/*
 * Wraps a root view with a string tag and caches findViewById results by id. Holders compare and
 * hash by their tag alone.
 */
package app.core;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public final class TaggedViewHolder {
    private String tag;
    private final View root;

    private final Map<Integer, View> viewCache = new HashMap<>();

    public TaggedViewHolder(String tag, View root) {
        this.tag = tag;
        this.root = root;
    }

    public <V extends View> V findView(final int id) {
        View view = viewCache.get(id);
        if (view == null) {
            view = root.findViewById(id);
            // Only views that are found get cached, so a missing id is searched for again on each
            // call.
            if (view != null)
                viewCache.put(id, view);
        }
        //noinspection unchecked
        return (V) view;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Both equality and hash dereference tag, so tag must be non-null; retagging through setTag
     * changes the hash of a holder that is already in a hash-based collection.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TaggedViewHolder)) return false;

        TaggedViewHolder that = (TaggedViewHolder) o;

        return tag.equals(that.tag);
    }

    @Override
    public int hashCode() {
        return tag.hashCode();
    }

    /**
     * Copies only the other holder's tag, so the root and the cache stay this holder's own.
     */
    public void setTag(TaggedViewHolder aView) {
        this.tag = aView.tag;
    }

    public View getRoot() {
        return root;
    }
}
