/*
 * Long-press handler for one exclusion row. It opens the same item menu as a click, for the
 * captured position.
 */
package app.core;

import android.view.View;

class ExclusionItemLongClickListener implements android.view.View.OnLongClickListener {
    final ExclusionListPane.ExclusionAdapter adapter;
    final int position;

    ExclusionItemLongClickListener(ExclusionListPane.ExclusionAdapter exclusionadapter, int i) {
        super();
        adapter = exclusionadapter;
        position = i;
    }

    @Override
    public boolean onLongClick(View view) {
        adapter.pane.showItemMenu(view, position);
        // Returning true consumes the long press, so no ordinary click is delivered after it.
        return true;
    }
}
