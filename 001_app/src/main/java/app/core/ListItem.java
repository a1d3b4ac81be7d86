package app.core;

/**
 * The list row under the name the issue rows use (ListItem.ItemHandler is ViewableItem.ItemHandler).
 */
public interface ListItem extends ViewableItem {
}
