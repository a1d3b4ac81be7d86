/*
 * Checkable settings row with a CheckBox. It reuses or inflates the checkbox layout, applies the
 * shared title, subtitle and icon state, and then wires up the box and sets its checked and
 * enabled state.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.evvania.R;

public class CheckBoxSettingsItem extends CheckableSettingsItem {
    @Override
    public CompoundButton findCheckBox(View view) {
        // Delegates to the CheckBox-typed finder, so createView can call CheckBox methods without
        // a cast.
        return findCheckBox2(view);
    }

    public CheckBoxSettingsItem(String title, String subText, boolean checked) {
        super(title, subText, checked);
    }

    public CheckBoxSettingsItem(String title, String subText, boolean checked, Checkable2 listener) {
        super(title, subText, checked, listener);
    }

    public CheckBox findCheckBox2(View view) {
        return (CheckBox) view.findViewById(R.id.CheckBox01);
    }

    @Override
    public View createView(LayoutInflater layoutInflater, View view, ViewGroup viewGroup, ItemListener itemListener, Object tag) {
        View inflateOrReuse = inflateOrReuse(layoutInflater, view, R.layout.kts_settings_detail_checkbox, R.id.settingsCheckboxView);
        inflateOrReuse.setTag(tag);
        // The box gets the same tag as the row, so a check-change callback carries the same
        // identifier as a row click.
        findCheckBox2(inflateOrReuse).setTag(tag);
        applyState(layoutInflater.getContext(), inflateOrReuse, itemListener);
        CheckBox checkBox = findCheckBox2(inflateOrReuse);
        // The listener is attached before setChecked. Restoring the stored state below therefore
        // also calls the listener whenever the box's state actually changes.
        checkBox.setOnCheckedChangeListener(itemListener);
        checkBox.setChecked(isChecked2());
        checkBox.setEnabled(isEnabled());
        return inflateOrReuse;
    }
}
