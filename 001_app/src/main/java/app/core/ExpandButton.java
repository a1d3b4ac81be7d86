package app.core;

import com.evvania.R;
import com.evvania.menu.KisMenuButton;

/** Fills the last row of the menu's buttons; a click opens or closes the side bar. */
final class ExpandButton extends KisMenuButton {
    ExpandButton(MainMenuFragment menu) {
        super(menu, R.string.kis_menu_more, R.drawable.ic_menu_more, ButtonId.EXPAND_MENU_BUTTON);
    }

    @Override
    public void performAction() {
        if (getMenu().sideBar != null) {
            getMenu().sideBar.toggle();
        }
    }
}
