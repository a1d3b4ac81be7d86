/*
 * Base for list items drawn as a two-line row with a title and an optional subtitle, inflated from
 * a select-dialog layout. Subclasses pass both texts through the constructor, and no item has a
 * handler because getHandler returns null.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrarex.kit.ui.widget.TwoLineCheckedItem;
import com.evvania.R;

public abstract class TitledListItem implements ViewableItem {
    private String subtitle;
    private String title;

    protected TitledListItem(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.subtitle = title;
    }

    @Override
    public ViewableItem.ItemHandler getHandler() {
        return null;
    }

    @Override
    public View bindView(Context context, View view) {
        return createView(context, null);
    }

    @Override
    public View createView(Context context, ViewGroup viewGroup) {
        // The layout's root must be a TwoLineCheckedItem, or the cast throws. Passing false leaves
        // the view unattached, so the caller adds it to the parent.
        TwoLineCheckedItem onLiveView = (TwoLineCheckedItem) LayoutInflater.from(context).inflate(R.layout.kl_select_dialog_item_with_subtitle, viewGroup, false);
        onLiveView.setTitle(this.title);
        // A null or empty subtitle leaves the subtitle line as the layout defines it.
        if (!TextUtils.isEmpty(this.subtitle)) {
            onLiveView.setSubtitle(this.subtitle);
        }
        return onLiveView;
    }
}
