/*
 * Checkable list row over an Integer count that shows a fixed title, an optional subtitle and the
 * count in a TwoLineCheckedItem layout. The default title and subtitle are empty because bindItem
 * sets both texts straight from the constructor arguments.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.dorrarex.kit.ui.widget.TwoLineCheckedItem;

public abstract class CountedTwoLineItem extends CheckableItem<Integer> {
    private final CharSequence subtitle;
    private final CharSequence title;

    /**
     * The third argument becomes the Integer item value shown as the count; str goes to the
     * superclass unchanged.
     */
    public CountedTwoLineItem(CharSequence charSequence, CharSequence charSequence2, int i, String str) {
        super(str, Integer.valueOf(i), com.evvania.R.layout.kl_brand_select_dialog_item_with_subtitle_and_count);
        this.title = charSequence;
        this.subtitle = charSequence2;
    }

    @Override
    public ViewableItem.ItemHandler getHandler() {
        return null;
    }

    @Override
    protected String getDefaultTitle(Integer num) {
        return "";
    }

    @Override
    protected CharSequence getDefaultSubtitle(Integer num, Context context) {
        return "";
    }

    @Override
    protected void bindItem(Integer num, Context context, TaggedViewHolder taggedViewHolder) {
        TwoLineCheckedItem twoLineCheckedItem = (TwoLineCheckedItem) taggedViewHolder.getRoot();
        twoLineCheckedItem.setTitle(this.title);
        if (TextUtils.isEmpty(this.subtitle)) {
            // 8 is View.GONE, so an empty or null subtitle takes no space in the row.
            twoLineCheckedItem.setSubtitleVisibility(8);
        } else {
            twoLineCheckedItem.setSubtitle(this.subtitle);
        }
        TextView textView = (TextView) twoLineCheckedItem.getCounterView();
        // getCounterView may yield null, and then the count is simply not shown.
        if (textView != null) {
            textView.setText(String.valueOf(num));
        }
    }
}
