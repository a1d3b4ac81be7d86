package app.core;


/**
 * Attaches to an ActionMenuPresenter; MenuItemCallback exposes one list item and whether it has a
 * submenu.
 */
public interface MenuPresenter {

    public abstract void attachMenu(ActionMenuPresenter actionmenupresenter);

    public static interface MenuItemCallback {

        public abstract boolean hasSubMenu();

        public abstract ListItem getItem();

        public abstract void updateItem(ListItem listitem, int i);
    }
}
