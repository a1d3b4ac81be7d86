/*
 * Plain text caption row. The no-argument constructor gives an empty caption.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvania.R;

public class CaptionSettingsItem extends SettingsItem {
    protected CharSequence caption;

    public CaptionSettingsItem(CharSequence caption) {
        super(false);
        this.caption = caption;
    }

    public CaptionSettingsItem() {
        this("");
    }

    @Override
    public View createView(LayoutInflater layoutInflater, View view, ViewGroup viewGroup, ItemListener itemListener, Object tag) {
        TextView textView;
        // A recycled view is reused only when its id marks it as a caption view. Any other
        // recycled row, or no view at all, leads to a fresh inflate, so rows of other types are
        // never reused as captions.
        if (view == null || view.getId() != R.id.settingsCaptionView) {
            textView = (TextView) layoutInflater.inflate(R.layout.kts_settings_detail_caption, viewGroup, false);
        } else {
            textView = (TextView) view;
        }
        textView.setTag(tag);
        textView.setText(this.caption);
        return textView;
    }
}
