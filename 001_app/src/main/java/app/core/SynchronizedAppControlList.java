/*
 * Wraps a caller-supplied list so that add, clear and delete lock on a monitor object the caller
 * also supplies. getItem and getItemsCount read the list without taking the lock.
 */
package app.core;

import com.norsavia.appcontrol.AppControlItem;
import com.norsavia.appcontrol.AppControlList;

import java.util.List;

public class SynchronizedAppControlList implements AppControlList {
    private final List<AppControlItem> items;
    private final Object synchronizer;

    public SynchronizedAppControlList( List<AppControlItem> items, Object synchronizer ) {
        this.items = items;
        this.synchronizer = synchronizer;
    }

    @Override
    public void addItem( AppControlItem item ) {
        synchronized ( synchronizer ) {
            items.add( item );
        }
    }

    @Override
    public void clear() {
        synchronized ( synchronizer ) {
            items.clear();
        }
    }

    @Override
    public boolean deleteItem( int index ) {
        boolean result;
        synchronized ( synchronizer ) {
            // List.remove(int) returns the removed element, so this is false only when a null item
            // was stored there; an index out of range throws instead.
            result = items.remove( index ) != null;
        }
        return result;
    }

    @Override
    public AppControlItem getItem( int index ) {
        return items.get( index );
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }
}
