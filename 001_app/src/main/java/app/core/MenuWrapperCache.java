/*
 * Maps support-library menu items and submenus to framework MenuItem and SubMenu wrappers. Each
 * wrapper is cached under its support object, so repeated lookups return the same instance.
 * Objects that are not support types pass through unwrapped. Both maps are created on first
 * lookup, and clearCaches, removeGroup and removeItem drop entries so that the next lookup builds
 * a fresh wrapper.
 */
package app.core;

import android.content.Context;
import android.support.v4.internal.view.SupportMenuItem;
import android.support.v4.internal.view.SupportSubMenu;
import android.support.v4.util.ArrayMap;
import android.support.v7.view.menu.MenuWrapperFactory;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.Iterator;
import java.util.Map;


abstract class MenuWrapperCache<T> extends NonNullHolder<T> {
    /**
     * Both caches stay null until the first matching lookup, so every method that reads them
     * checks for null first.
     */
    private Map<SupportSubMenu, SubMenu> subMenuCache;
    private Map<SupportMenuItem, MenuItem> menuItemCache;
    final Context context;

    MenuWrapperCache(Context context, T t) {
        super(t);
        this.context = context;
    }

    final MenuItem getMenuItemWrapper(MenuItem menuItem) {
        if (!(menuItem instanceof SupportMenuItem)) {
            return menuItem;
        }
        SupportMenuItem menuItemKey = (SupportMenuItem) menuItem;
        if (this.menuItemCache == null) {
            this.menuItemCache = new ArrayMap<>();
        }
        MenuItem cachedItem = this.menuItemCache.get(menuItem);
        if (null != cachedItem) {
            return cachedItem;
        }
        // On a miss, the wrapper is built with the stored context and kept, so later calls with
        // the same item get this same object.
        MenuItem wrapped = MenuWrapperFactory.wrapSupportMenuItem(this.context, menuItemKey);
        this.menuItemCache.put(menuItemKey, wrapped);
        return wrapped;
    }

    final SubMenu getSubMenuWrapper(SubMenu subMenu) {
        if (!(subMenu instanceof SupportSubMenu)) {
            return subMenu;
        }
        SupportSubMenu subMenuKey = (SupportSubMenu) subMenu;
        if (this.subMenuCache == null) {
            this.subMenuCache = new ArrayMap<>();
        }
        SubMenu cachedSubMenu = this.subMenuCache.get(subMenuKey);
        if (null != cachedSubMenu) {
            return cachedSubMenu;
        }
        SubMenu wrapped = MenuWrapperFactory.wrapSupportSubMenu(this.context, subMenuKey);
        this.subMenuCache.put(subMenuKey, wrapped);
        return wrapped;
    }

    final void clearCaches() {
        if (this.menuItemCache != null) {
            this.menuItemCache.clear();
        }
        if (this.subMenuCache != null) {
            this.subMenuCache.clear();
        }
    }

    final void removeGroup(int i) {
        if (this.menuItemCache != null) {
            // Removing through the key-set iterator also drops the mapped wrapper. Every cached
            // item in the group is removed, not just the first.
            Iterator<SupportMenuItem> it = this.menuItemCache.keySet().iterator();
            while (it.hasNext()) {
                if (i == ((MenuItem) it.next()).getGroupId()) {
                    it.remove();
                }
            }
        }
    }

    final void removeItem(int i) {
        if (this.menuItemCache != null) {
            Iterator<SupportMenuItem> it = this.menuItemCache.keySet().iterator();
            while (it.hasNext()) {
                // Only the first key with this id is dropped and the method returns at once, so
                // other cached items with the same id stay.
                if (i == ((MenuItem) it.next()).getItemId()) {
                    it.remove();
                    return;
                }
            }
        }
    }
}
