/*
 * Builds an enabled settings row from an icon resource, a main text and a subtext, inflating a
 * fresh layout on each call. DetailActionItem builds on the returned view and looks up further
 * children inside it, so those IDs have to exist in this layout.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvania.R;

public class DetailInfoItem extends SettingsItem {

    protected String mainText;
    /**
     * A CharSequence, so styled or spanned text keeps its formatting.
     */
    protected CharSequence subText;
    protected int iconResId;

    public DetailInfoItem(int iconResId, String mainText, CharSequence subText) {
        super(true);
        this.iconResId = iconResId;
        this.mainText = mainText;
        this.subText = subText;
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, ViewGroup parent, ItemListener listener, Object tag) {
        View rootView = inflater.inflate(R.layout.kts_settings_detail_info, parent, false);
        rootView.setTag(tag);
        ((ImageView)rootView.findViewById(R.id.icon)).setImageResource(iconResId);
        ((TextView)rootView.findViewById(R.id.mainText)).setText(mainText);
        ((TextView)rootView.findViewById(R.id.subText)).setText(subText);
        return rootView;
    }

}
