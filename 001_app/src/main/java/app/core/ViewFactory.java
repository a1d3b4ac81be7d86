package app.core;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

public interface ViewFactory {
    /**
     * Builds the settings view for one id. getItemAt maps a position to an id.
     */
    SettingsDetailBase createView(LayoutInflater layoutInflater, int i, Fragment fragment);

    int getCount();

    int getItemAt(int i);
}
