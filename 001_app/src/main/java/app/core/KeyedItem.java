package app.core;

/**
 * A row with a key that stays the same for the same value (selection is saved by key).
 */
public interface KeyedItem extends ViewableItem {
    String getKey();
}
