/*
 * Main menu entry with the help label and icon; its action starts KMSHelpActivity.
 */
package app.core;

import android.content.Intent;

import com.evvania.R;
import com.evvania.menu.KisMenuButton;

/** The main menu's help button: opens the program's help. */
final class HelpButton extends KisMenuButton {
    HelpButton(MainMenuFragment menu) {
        super(menu, R.string.kis_menu_help, R.drawable.ic_menu_help, ButtonId.HELP_MENU_BUTTON);
    }

    @Override
    public void performAction() {
        // The menu fragment starts the activity, and its hosting activity is the intent's context.
        getMenu().startActivity(new Intent(getMenu().getActivity(), com.evvania.gui.KMSHelpActivity.class));
    }
}
