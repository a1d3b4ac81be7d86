package app.core;

/**
 * A graph object that has a name (a permission or a user, as the Facebook SDK returns it).
 */
public interface Named2 {
    String getName();
}
