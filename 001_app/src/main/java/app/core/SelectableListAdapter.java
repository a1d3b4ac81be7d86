/*
 * Adds single selection to ItemListAdapter, keyed by each item's string key. saveState stores the
 * selected key in a Bundle, and restoreState looks that key up among the current items, falling
 * back to the first item when nothing is selected and selectFirstIfNone is set. Selecting an item
 * runs its handler and then moves the checked mark, so Checkable items show the selection.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.widget.Checkable;

import java.util.List;

public class SelectableListAdapter<ListEntryType extends KeyedItem>
        extends ItemListAdapter<ListEntryType> {
    private static int keySalt = 0;
    /**
     * setSelectedItem compares this by reference, so an equal but different instance counts as a
     * new selection.
     */
    private KeyedItem selectedItem = null;
    private boolean selectFirstIfNone = true;

    public SelectableListAdapter(Context context, List<? extends ListEntryType> entries) {
        super(context, entries);
    }

    public SelectableListAdapter(Context context,
                                 List<? extends ListEntryType> entries,
                                 boolean selectFirstIfNone) {
        super(context, entries);
        this.selectFirstIfNone = selectFirstIfNone;
    }

    public void saveState(Bundle outState) {
        // Nothing is written when no item is selected, which makes restoreState take its fallback.
        if (selectedItem != null) {
            final String SELECTED_ITEM_KEY = decodeString(keySalt - 1, keySalt, keySalt).intern();
            outState.putString(SELECTED_ITEM_KEY, selectedItem.getKey());
        }
    }

    public void restoreState(Bundle inState) {
        // A null bundle skips the key lookup but still reaches the first-item fallback.
        if (inState != null) {
            final String SELECTED_ITEM_KEY = decodeString(keySalt - 1, keySalt, keySalt).intern();

            String selectedItemKey = inState.getString(SELECTED_ITEM_KEY);
            if (selectedItemKey != null) {
                ListEntryType item = findItemByKey(selectedItemKey);
                if (item != null)
                    selectItem(item);
            }
        }

        // Example: with items A and B and B's key saved, B is selected; with no saved key, or a
        // key that no item has, A is selected when the flag is true.
        if (selectedItem == null && selectFirstIfNone) {
            ListEntryType item = firstItem();
            if (item != null)
                selectItem(item);
        }
    }

    private ListEntryType firstItem() {
        synchronized (getLock()) {
            List<ListEntryType> entries = getItems();
            // An empty list yields null, so nothing gets selected.
            return entries.isEmpty() ? null : entries.get(0);
        }
    }

    private ListEntryType findItemByKey(String key) {
        synchronized (getLock()) {
            for (ListEntryType item : getItems()) {
                // Calling equals on the saved key means items with a null key never match, and
                // with duplicate keys the first in list order wins.
                if (key.equals(item.getKey()))
                    return item;
            }
        }
        return null;
    }

    private void selectItem(ListEntryType item) {
        ViewableItem.ItemHandler itemHandler = item.getItemHandler();
        // The handler runs before the check marks move, so it still sees the previous selection
        // set.
        if (itemHandler != null)
            itemHandler.handle(getContext(), this);
        setSelectedItem(item);
    }

    public void setSelectedItem(KeyedItem item) {
        if (selectedItem != item) {
            // For a null or non-Checkable previous item the instanceof test makes this a no-op.
            setItemChecked(selectedItem, false);
            setItemChecked(item, true);
            selectedItem = item;
            notifyDataSetChanged();
        }
    }

    private static void setItemChecked(KeyedItem item, boolean checked) {
        if (item instanceof Checkable) {
            ((Checkable) item).setChecked(checked);
        }
    }

    private static final byte keyBytes[] = new byte[]
            {43, -35, -23, -53, 15, -6, 8, 3, -16, 16, 2, 6, -9, -10, 16, -7, 15, -9, 6,};

    private static String decodeString(int index, int seed, int size) {
        int length = size * 2 + 16;
        int cursor = index + 4;
        byte table[] = keyBytes;
        int value = seed * 2 + 115;
        byte[] key = new byte[length];
        int pos = 0;
        int last = length - 1;
        if (table == null) {
            value = last + -cursor + 1;
        }
        while (true) {
            key[pos] = (byte) value;
            cursor++;
            if (pos == last) {
                break;
            }
            ++pos;
            value = value + -table[cursor] + 1;
        }

        return new String(key, 0);
    }
}
