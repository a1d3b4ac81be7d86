/*
 * Click handler for one exclusion row. It opens the pane's item menu for the position captured at
 * construction.
 */
package app.core;

import android.view.View;

class ExclusionItemClickListener implements android.view.View.OnClickListener {
    final ExclusionListPane.ExclusionAdapter adapter;
    final int position;

    ExclusionItemClickListener(ExclusionListPane.ExclusionAdapter exclusionadapter, int i) {
        super();
        adapter = exclusionadapter;
        position = i;
    }

    @Override
    public void onClick(View view) {
        adapter.pane.showItemMenu(view, position);
    }
}
