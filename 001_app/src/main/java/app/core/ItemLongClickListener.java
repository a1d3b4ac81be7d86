/*
 * Runs an item's own handler on a long press, looking the item up through the ListView and passing
 * the stored context and adapter to that handler.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ListView list;
    final Context context;
    final ItemListAdapter adapter;

    ItemLongClickListener(ListView list, Context context, ItemListAdapter adapter) {
        this.list = list;
        this.context = context;
        this.adapter = adapter;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        @SuppressWarnings("unchecked")
        ViewableItem item = (ViewableItem) list.getItemAtPosition(position);
        // Returning false when there is no item or no handler leaves the long press unconsumed.
        if (item == null)
            return false;

        ViewableItem.ItemHandler itemHandler = item.getHandler();
        if (itemHandler != null) {
            itemHandler.handle(context, adapter);
            // True tells the list that the long press was handled.
            return true;
        }
        return false;
    }
}
