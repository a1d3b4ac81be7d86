package app.core;


/**
 * Attaches to a menu (MenuBuilder); MenuItemCallback exposes one list item and whether it has a
 * submenu.
 */
public interface MenuPresenter {

    public abstract void attachMenu(android.support.v7.view.menu.MenuBuilder actionmenupresenter);

    public static interface MenuItemCallback {

        public abstract boolean hasSubMenu();

        public abstract ListItem getItem();

        public abstract void updateItem(ListItem listitem, int i);
    }
}
