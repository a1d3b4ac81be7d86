/*
 * Callback contracts: one reports each ItemSet2 as it is added or removed, and the other delivers
 * a whole list at once.
 */
package app.core;

import java.util.List;

public interface CallbackSet {
    interface ItemCallback {
        void onAdded(ItemSet2 itemSet2);

        void onRemoved(ItemSet2 itemSet2);
    }

    interface ListCallback {
        void onList(List<ItemSet2> itemSet2s);
    }
}
