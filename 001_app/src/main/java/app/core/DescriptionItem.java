/*
 * Shows a disabled information row made of an icon and a text, both given as resource IDs.
 */
package app.core;

import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvania.R;

public class DescriptionItem extends SettingsItem {

    private final int iconResId;
    private final int textResId;

    public DescriptionItem(int iconResId, int textResId) {
        super(false);
        this.iconResId = iconResId;
        this.textResId = textResId;
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, ViewGroup parent, ItemListener listener, Object tag) {
        // Inflates against the parent without attaching to it, so the parent's layout parameters
        // apply while the list adds the view itself.
        View rootView = inflater.inflate(R.layout.kts_settings_description_info, parent, false);
        rootView.setTag(tag);
        ((ImageView)rootView.findViewById(R.id.header_icon)).setImageResource(iconResId);
        TextView tv = (TextView)rootView.findViewById(R.id.header_text);
        tv.setText(textResId);
        // Lets links in the text respond to taps; without a movement method, link spans in the
        // resource text are not clickable.
        tv.setMovementMethod(new LinkMovementMethod());
        return rootView;
    }
}
