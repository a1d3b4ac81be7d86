/*
 * Toggles the menu fragment's sidebar when the expand-buttons view is clicked, and does nothing if
 * the sidebar was not found in the activity.
 */
package app.core;

import android.view.View;

class ExpandClickListener implements View.OnClickListener {
    final MainMenuFragment menu;

    ExpandClickListener(MainMenuFragment mainMenuFragment) {
        menu = mainMenuFragment;
    }

    @Override
    public void onClick(View view) {
        if (menu.sideBar != null)
            menu.sideBar.toggle();
    }
}
