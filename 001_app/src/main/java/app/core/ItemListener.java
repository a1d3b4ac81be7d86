package app.core;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Base interface for listener for UI events on any visual element of SettingsItem.
 */
public interface ItemListener extends View.OnClickListener, CompoundButton.OnCheckedChangeListener {
}
