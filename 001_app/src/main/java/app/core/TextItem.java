/*
 * Shows a single disabled line of text in a settings list, inflating a fresh TextView each time.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvania.R;

public class TextItem extends SettingsItem {

    private CharSequence text;

    public TextItem(CharSequence text) {
        super(false);
        this.text = text;
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, ViewGroup parent, ItemListener listener, Object tag) {
        // The cast succeeds only if the layout's root is a TextView.
        TextView tv = (TextView)inflater.inflate(R.layout.item_settings_text, parent, false);
        tv.setText(text);
        return tv;
    }
}
