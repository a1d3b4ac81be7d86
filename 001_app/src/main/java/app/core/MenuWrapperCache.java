package app.core;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.Iterator;
import java.util.Map;

import app.core.u4e03u5341u4e00u96e3;
import app.core.u8ad6u56dbu6642u91ddu523au4e4bu6cd5;

/**
 * Keeps one wrapper per menu item and submenu, so repeated lookups return the same wrapper object.
 * Both maps are created on first use.
 */
abstract class MenuWrapperCache<T> extends NonNullHolder<T> {
    private Map<u4e03u5341u4e00u96e3, SubMenu> subMenuCache;
    private Map<u8ad6u56dbu6642u91ddu523au4e4bu6cd5, MenuItem> menuItemCache;
    final Context context;

    MenuWrapperCache(Context context, T t) {
        super(t);
        this.context = context;
    }

    final MenuItem getMenuItemWrapper(MenuItem menuItem) {
        // Items of any other type are returned unwrapped and never cached.
        if (!(menuItem instanceof u8ad6u56dbu6642u91ddu523au4e4bu6cd5)) {
            return menuItem;
        }
        u8ad6u56dbu6642u91ddu523au4e4bu6cd5 menuItemKey = (u8ad6u56dbu6642u91ddu523au4e4bu6cd5) menuItem;
        if (this.menuItemCache == null) {
            this.menuItemCache = new SimpleMap<>();
        }
        MenuItem cachedItem = this.menuItemCache.get(menuItem);
        if (null != cachedItem) {
            return cachedItem;
        }
        // This is reached only on a cache miss, so a key gets one wrapper until the caches are
        // cleared or the entry is removed.
        MenuItem wrapped = MenuFactory.wrapMenuItem(this.context, menuItemKey);
        this.menuItemCache.put(menuItemKey, wrapped);
        return wrapped;
    }

    final SubMenu getSubMenuWrapper(SubMenu subMenu) {
        if (!(subMenu instanceof u4e03u5341u4e00u96e3)) {
            return subMenu;
        }
        u4e03u5341u4e00u96e3 subMenuKey = (u4e03u5341u4e00u96e3) subMenu;
        if (this.subMenuCache == null) {
            this.subMenuCache = new SimpleMap<>();
        }
        SubMenu cachedSubMenu = this.subMenuCache.get(subMenuKey);
        if (null != cachedSubMenu) {
            return cachedSubMenu;
        }
        SubMenu wrapped = MenuFactory.wrapSubMenu(this.context, subMenuKey);
        this.subMenuCache.put(subMenuKey, wrapped);
        return wrapped;
    }

    /**
     * Empties the maps but keeps them allocated. A map that was never created is skipped.
     */
    final void clearCaches() {
        if (this.menuItemCache != null) {
            this.menuItemCache.clear();
        }
        if (this.subMenuCache != null) {
            this.subMenuCache.clear();
        }
    }

    /**
     * Drops every cached item in the group. Submenu entries are left untouched.
     */
    final void removeGroup(int i) {
        if (this.menuItemCache != null) {
            Iterator<u8ad6u56dbu6642u91ddu523au4e4bu6cd5> it = this.menuItemCache.keySet().iterator();
            while (it.hasNext()) {
                if (i == ((MenuItem) it.next()).getGroupId()) {
                    it.remove();
                }
            }
        }
    }

    final void removeItem(int i) {
        if (this.menuItemCache != null) {
            Iterator<u8ad6u56dbu6642u91ddu523au4e4bu6cd5> it = this.menuItemCache.keySet().iterator();
            while (it.hasNext()) {
                if (i == ((MenuItem) it.next()).getItemId()) {
                    it.remove();
                    // Item ids are treated as unique, so only the first match is removed.
                    return;
                }
            }
        }
    }
}
