/*
 * Settings item that keeps a checked flag in step with a CompoundButton, which the subclass's
 * findCheckBox locates inside a row view. Reading copies the button's state into the flag.
 * Applying stores the flag and pushes it into the button. Either direction works on the flag alone
 * when no view is given.
 */
package app.core;

import android.view.View;
import android.widget.CompoundButton;

public abstract class CheckableSettingsItem extends ClickableSettingsItem {
    private boolean checked;

    public CheckableSettingsItem(String text, String description, boolean checked) {
        this(text, description, checked, null);
    }

    public CheckableSettingsItem(String text, String description, boolean checked, Checkable2 checkable) {
        super(text, description, false, checkable);
        this.checked = checked;
    }

    public boolean isChecked2() {
        return this.checked;
    }

    public void setChecked2(boolean checked) {
        this.checked = checked;
    }

    /**
     * With a null view the stored flag comes back unchanged. Otherwise findCheckBox must return a
     * button, because its result is dereferenced at once.
     */
    public boolean readCheckedFrom(View view) {
        if (view == null) {
            return this.isChecked2();
        }
        CompoundButton button = this.findCheckBox(view);
        this.setChecked2(button.isChecked());
        return this.isChecked2();
    }

    /**
     * The flag is set before the null check and kept even when parent is null. Only a non-null
     * parent also has its button changed.
     */
    public void applyChecked(View parent, boolean isChecked) {
        this.setChecked2(isChecked);
        if (parent != null) {
            CompoundButton button = this.findCheckBox(parent);
            button.setChecked(isChecked);
        }
    }

    public abstract CompoundButton findCheckBox(View view);
}
