package app.core;

import com.evvania.R;
import com.evvania.menu.KisMenuButton;

/** The main menu's help button: opens the program's main help page (the older main screen's too). */
final class HelpButton extends KisMenuButton {
    HelpButton(MainMenuFragment menu) {
        super(menu, R.string.kis_menu_help, R.drawable.ic_menu_help, ButtonId.HELP_MENU_BUTTON);
    }

    @Override
    public void performAction() {
        getMenu().startActivity(com.evvania.gui.KMSHelpActivity.createIntent(getMenu().getActivity(), R.raw.main));
    }
}
