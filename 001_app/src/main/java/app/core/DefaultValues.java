/*
 * Holds one shared table of nine descending levels, from 14 down to 1.
 */
package app.core;

public interface DefaultValues {
    public final static int levels[] = new int[]{14, 10, 7, 6, 5, 4, 3, 2, 1};
}
