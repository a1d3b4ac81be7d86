package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A row of an ItemListAdapter: it makes and binds its own view and names what a tap
 * (getItemHandler) and a long tap (getHandler) do; either handler may be null.
 */
public interface ViewableItem {
    interface ItemHandler {
        void handle(Context context, ItemListAdapter<?> adapter);
    }

    ItemHandler getItemHandler();

    ItemHandler getHandler();

    View createView(Context context, ViewGroup parent);

    View bindView(Context context, View view);
}
