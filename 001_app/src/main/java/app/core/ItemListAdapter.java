/*
 * Shows a list of rows, each of which makes and refills its own view. The adapter holds its own
 * copy of the rows and guards every change and lookup with one lock. add, addAll, removeAt, clear
 * and sort only change that copy, so the list view shows a change only after the caller notifies
 * the adapter. setupListView and setupFragment join an adapter to a list view along with its tap
 * and long-tap listeners.
 */
package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A list adapter over rows that make their own views (ViewableItem); a tap runs the row's item
 * handler, a long tap its handler.
 */
public class ItemListAdapter<T extends ViewableItem> extends BaseAdapter {
    private final Object lock = new Object();
    private final Context context;
    private final List<T> items;

    public ItemListAdapter(Context context, List<? extends T> items) {
        this.context = context;
        // The rows are copied, so later changes to the caller's list don't show here, and this
        // adapter's changes don't reach the caller's list.
        this.items = new ArrayList<T>(items);
    }

    public static void setupListView(ListView listView, ItemListAdapter<?> adapter, Context context) {
        listView.setAdapter(adapter);
        // Both listeners get the adapter, so a row's handler can act on the list it was tapped in.
        listView.setOnItemClickListener(new ItemClickListener(listView, adapter, context));
        listView.setOnItemLongClickListener(new ItemLongClickListener(listView, context, adapter));
    }

    public static void setupFragment(ListFragment fragment, ItemListAdapter<?> adapter) {
        fragment.setListAdapter(adapter);
        // ListFragment.getListView fails until the fragment's content view exists, so this must
        // run from onActivityCreated or later.
        ListView listView = fragment.getListView();
        listView.setOnItemClickListener(new ItemClickListener(listView, adapter, fragment.getActivity()));
        listView.setOnItemLongClickListener(new ItemLongClickListener(listView, fragment.getActivity(), adapter));
    }

    /**
     * Shows the rows as the dialog's list; with dividers false the list has none.
     */
    public static <T extends ViewableItem> ItemListAdapter<T> createForDialog(AlertDialog.Builder builder, List<T> items, boolean dividers) {
        Context context = builder.getContext();
        ItemListAdapter<T> adapter = new ItemListAdapter<T>(context, items);
        ListView listView = new ListView(context);
        if (!dividers)
            listView.setDivider(null);
        setupListView(listView, adapter, context);
        builder.setView(listView);
        return adapter;
    }

    /**
     * A row whose getItemHandler returns null ignores the tap.
     */
    static void dispatchItemAction(ViewableItem item, ItemListAdapter<?> adapter, Context context) {
        ViewableItem.ItemHandler handler = item.getItemHandler();
        if (handler != null)
            handler.handle(context, adapter);
    }

    protected Object getLock() {
        return lock;
    }

    protected List<T> getItems() {
        return items;
    }

    /** The rows as they stand (not to be changed through this list). */
    protected List<T> getItemsView() {
        // The view is not a copy and is read without the lock, so it shows changes made later and
        // should not be iterated while another thread changes rows.
        return Collections.unmodifiableList(items);
    }

    protected List<T> getItemsCopy() {
        synchronized (lock) {
            // Copying under the lock gives a snapshot that can be iterated while other threads add
            // or remove rows.
            return new ArrayList<T>(items);
        }
    }

    /** The order sort() puts the rows in; null keeps them as added. */
    protected Comparator<? super T> getComparator() {
        return null;
    }

    public void sort() {
        Comparator<? super T> comparator = getComparator();
        if (comparator != null) {
            synchronized (lock) {
                // The sort runs in place under the lock; Collections.sort keeps rows that compare
                // equal in their order.
                Collections.sort(items, comparator);
            }
        }
    }

    public void add(T item) {
        synchronized (lock) {
            items.add(item);
        }
    }

    public void addAll(Collection<? extends T> newItems) {
        synchronized (lock) {
            items.addAll(newItems);
        }
    }

    public void removeAt(int index) {
        synchronized (lock) {
            items.remove(index);
        }
    }

    public void clear() {
        synchronized (lock) {
            items.clear();
        }
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        synchronized (lock) {
            return items.size();
        }
    }

    @Override
    public T getItem(int position) {
        synchronized (lock) {
            return items.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so a row's id changes whenever rows above it are added, removed
        // or sorted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        // A recycled view goes to bindView with no check of which row made it, so each row must be
        // able to refill a view made by another row.
        return convertView == null ? item.createView(context, parent) : item.bindView(context, convertView);
    }
}
