/*
 * Base type for rows in a settings list. Each item holds an enabled flag and a default action that
 * may be unset, and builds its own view through createView.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvania.kmsshared.DefaultActionHandler;

public abstract class SettingsItem {

    protected boolean enabled;
    private DefaultActionHandler.Action action;

	public SettingsItem(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public boolean isClickable() {
        return true;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns this so the action can be set in the same expression that creates the item.
     */
    public SettingsItem setAction(DefaultActionHandler.Action action) {
        this.action = action;
        return this;
    }

    public DefaultActionHandler.Action getAction() {
        return action;
    }

	public abstract View createView(LayoutInflater inflater, View convertView, ViewGroup parent, ItemListener listener, Object tag);

    public interface Checkable2 {
        boolean isChecked();
    }

    protected static <V extends View> V inflateOrReuse(LayoutInflater inflater, View convertView, int layoutResourceId, int idToReuse) {
        // The recycled view is returned only when its ID matches idToReuse. The cast is unchecked,
        // so asking for the wrong view type throws a ClassCastException at the call site.
        if (convertView != null && convertView.getId() == idToReuse) {
            //noinspection unchecked
            return (V) convertView;

        } else {
            return (V) inflater.inflate(layoutResourceId, null);
        }
    }
}
