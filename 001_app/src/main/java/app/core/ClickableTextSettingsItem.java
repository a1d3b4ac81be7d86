/*
 * Clickable row that adds an auxiliary text view. The text is kept in a field and written to the
 * view either in createView or through bind and setAuxText on an existing view.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvania.R;

public class ClickableTextSettingsItem extends ClickableSettingsItem {
    protected String text;

    public ClickableTextSettingsItem(String title, String subText, String text) {
        this(title, subText, text, null);
    }

    public ClickableTextSettingsItem(String title, String subText, String text, Checkable2 listener) {
        super(title, subText, listener);
        this.text = text;
    }

    /**
     * The field is updated first, so a later createView shows the new text even when no view is
     * passed now.
     */
    public void setAuxText(View view, String auxText) {
        this.text = auxText;
        if (view != null) {
            findAuxTextView(view).setText(auxText);
        }
    }

    @Override
    public void bind(View view, String subText, String auxText) {
        // Passes null because the base class ignores aux text. The aux text is applied by
        // setAuxText right after.
        super.bind(view, subText, null);
        setAuxText(view, auxText);
    }

    public static TextView findAuxTextView(View view) {
        return (TextView) view.findViewById(R.id.auxText);
    }

    @Override
    public View createView(LayoutInflater layoutInflater, View view, ViewGroup viewGroup, ItemListener itemListener, Object tag) {
        // Passes its own layout and root id to inflateOrReuse, which differ from the plain
        // clickable row's.
        View inflateOrReuse = inflateOrReuse(layoutInflater, view, R.layout.kts_settings_detail_clickitem_with_text, R.id.settingsClickableWithTextView);
        inflateOrReuse.setTag(tag);
        findAuxTextView(inflateOrReuse).setTag(tag);
        applyState(layoutInflater.getContext(), inflateOrReuse, itemListener);
        TextView auxTextView = findAuxTextView(inflateOrReuse);
        auxTextView.setText(this.text);
        // The aux text is enabled and made visible every time, even when applyState has just
        // disabled the row.
        auxTextView.setEnabled(true);
        auxTextView.setVisibility(0);
        return inflateOrReuse;
    }
}
