/*
 * A caption list item whose view adds a button next to the title and subtitle. The constructor
 * stores the button's text and click listener. createView inflates a fresh header layout each time
 * and never reuses convertView. It tags the view with the item, then wires the button to the
 * stored text, listener and inherited enabled flag.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * Header with "Add item" button
 */
public class AddExclusionHeader extends CaptionItem {

    private View.OnClickListener buttonListener;
    private String buttonText;

    public AddExclusionHeader(String title, String subtitle, String text, View.OnClickListener listener) {
        // The parent gets null and false for its own extra values; only the title and subtitle
        // come from the caller.
        super(title, subtitle, null, false);
        buttonText = text;
        buttonListener = listener;
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, ViewGroup parent,
                           ItemListener listener, Object item) {
        View view = inflater.inflate(com.evvania.R.layout.kts_settings_detail_header_caption_jp, null);
        view.setTag(item);

        findTitleView(view);
        findSubTextView(view);

        // Shows the add layout whatever its state in the inflated layout, so the button is always
        // visible in this header.
        view.findViewById(com.evvania.R.id.addExclusionLayout).setVisibility(View.VISIBLE);

        Button button = ((Button) view.findViewById(com.evvania.R.id.addExclusionBtn));
        // Uses the enabled flag held by the parent item, so a disabled header also disables its
        // button.
        button.setEnabled(enabled);
        button.setText(buttonText);
        button.setOnClickListener(buttonListener);

        return view;
    }

}
