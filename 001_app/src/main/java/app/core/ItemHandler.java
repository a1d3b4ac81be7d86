package app.core;

/**
 * The row tap handler under the name some handlers implement.
 */
public interface ItemHandler extends ViewableItem.ItemHandler {
}
