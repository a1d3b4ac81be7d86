/*
 * Shows a settings row with an on/off switch. The switch state comes from a supplied Checkable2
 * when one is given, otherwise from the state stored by CheckableSettingsItem.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.evvania.R;

public class ToggleItem extends CheckableSettingsItem {

    /**
     * A separate type from SettingsItem.Checkable2; only objects implementing this nested
     * interface can be passed to the four-argument constructor.
     */
    public interface Checkable2 {
        boolean isChecked();
    }

    private Checkable2 checkable;

    public ToggleItem(String mainText, String subText, boolean isChecked) {
        super(mainText, subText, isChecked);
    }

    public ToggleItem(String mainText, String subText, boolean isChecked, Checkable2 checkable) {
        super(mainText, subText, isChecked);
        this.checkable = checkable;
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, ViewGroup parent, ItemListener listener, Object tag) {
        View baseView;
        if (convertView != null && convertView.getId() == R.id.settingsToggleboxView) {
            baseView = convertView;

        } else {
            baseView = inflater.inflate(R.layout.kts_settings_detail_togglebox, parent, false);
        }
        baseView.setTag(tag);

        final ToggleSwitch switch1 = findToggle(baseView);

        // Tagging the switch as well lets the shared listener identify the item from the
        // CompoundButton it receives in onCheckedChanged.
        switch1.setTag(tag);
        	applyState(inflater.getContext(), baseView, listener);
		// The listener is attached before setChecked. On a reused view whose switch differs from
		// the item's state, the change is therefore reported to the listener.
		switch1.setOnCheckedChangeListener(listener);
		switch1.setChecked(isChecked2());
		switch1.setEnabled(isEnabled());
        
        return baseView;
    }

    @Override
    public CompoundButton findCheckBox(View view) {
        return findToggle(view);
    }

    public ToggleSwitch findToggle(View view) {
        return (ToggleSwitch)view.findViewById(R.id.settings_item_switch);
    }

    @Override
    public boolean isChecked2() {
        return checkable != null ? checkable.isChecked() : super.isChecked2();
    }
	
}
