/*
 * Decides whether a screen-size change should rebuild the step fragment: getTransitionDirection
 * turns dimensions into one of four codes, and getTransition looks the pair up in TABLE, indexed
 * [to][from].
 */
package app.core;

public final class TransitionTable {

    private static final boolean[][] TABLE = {
            { false, true, true,  true,  },
            { true,  false, true,  true,  },
            { true,  true,  false, false, },
            { true,  true,  false, false, }
    };

    public static boolean getTransition(int from, int to) {
        return TABLE[to][from];
    }

    public static int getTransitionDirection(int width, int height) {
        if (DeviceFeatures.isEmulator()) {
            return width < height ? 2 : 3;
        } else {
            return width < height ? 0 : 1;
        }
    }
}
