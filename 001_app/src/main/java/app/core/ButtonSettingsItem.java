/*
 * Settings row that holds a single button. Clicks go to a ButtonListener along with the id given
 * at construction, so one listener can serve several button rows.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evvania.R;

public class ButtonSettingsItem extends SettingsItem implements View.OnClickListener {
    private int buttonId;
    private CharSequence label;
    private ButtonListener listener;

    public interface ButtonListener {
        void onButtonClick(int buttonId);
    }

    public ButtonSettingsItem(int buttonId, CharSequence label, ButtonListener buttonListener) {
        super(false);
        this.buttonId = buttonId;
        this.label = label;
        this.listener = buttonListener;
    }

    @Override
    public View createView(LayoutInflater layoutInflater, View view, ViewGroup viewGroup, ItemListener itemListener, Object tag) {
        View itemView = layoutInflater.inflate(R.layout.item_settings_button, viewGroup, false);
        Button button = (Button) itemView.findViewById(R.id.setting_button);
        button.setText(this.label);
        // The item is its own click listener, so onClick below receives the button view.
        button.setOnClickListener(this);
        return itemView;
    }

    @Override
    public void onClick(View view) {
        // Only clicks from the button view are passed on. A null listener would throw on the first
        // click.
        if (view.getId() == R.id.setting_button) {
            this.listener.onButtonClick(this.buttonId);
        }
    }
}
