/*
 * Turns a row click into the adapter's item action. The item is fetched through the ListView by
 * position and handed, with the adapter and context, to ItemListAdapter.dispatchItemAction.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    final ListView list;
    final ItemListAdapter adapter;
    final Context context;

    ItemClickListener(ListView list, ItemListAdapter adapter, Context context) {
        this.list = list;
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        @SuppressWarnings("unchecked")
        ViewableItem item = (ViewableItem) list.getItemAtPosition(position);
        // Rows for which getItemAtPosition returns null are ignored.
        if (item == null)
            return;
        ItemListAdapter.dispatchItemAction(item, adapter, context);
    }
}
