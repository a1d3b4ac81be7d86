/*
 * An immutable pair of ints, made only through of; activity-result events carry it as their
 * payload.
 */
package app.core;

public final class IntPair2 {

    private final int first;
    private final int second;

    private IntPair2(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public static app.core.IntPair2 of(int first, int second){
        return new app.core.IntPair2(first, second);
    }

}
