/*
 * Long-click listener for rows built by BaseListFragment's ItemAdapter. For a Button it returns
 * the fragment's isButtonLongPressEnabled; otherwise it passes the row position from the view tag
 * to onItemLongClick and returns its result.
 */
package app.core;

import android.view.View;
import android.widget.Button;

class ItemLongClickListener2 implements View.OnLongClickListener {
        final BaseListFragment.ItemAdapter fragment;

        ItemLongClickListener2(BaseListFragment.ItemAdapter activity)
        { fragment = activity; }

        @Override
        public boolean onLongClick(View v)
        {
            boolean result;
            if (v instanceof Button) {
                result = fragment.fragment.isButtonLongPressEnabled();
            } else {
                int index = (Integer) v.getTag();
                result = fragment.fragment.onItemLongClick(index);
            }
            return result;
        }
}
