package app.core;

import android.graphics.PorterDuff;

/**
 * Reads the tint-mode attribute's number as a blend mode (appcompat keeps its own parser
 * package-private).
 */
final class PorterDuffCompat {
    private PorterDuffCompat() {
    }

    /** The attribute's values: 3 src_over, 5 src_in, 9 src_atop, 14 multiply, 15 screen, 16 add; else defaultMode. */
    static PorterDuff.Mode getPorterDuffMode(int value, PorterDuff.Mode defaultMode) {
        switch (value) {
            case 3:
                return PorterDuff.Mode.SRC_OVER;
            case 5:
                return PorterDuff.Mode.SRC_IN;
            case 9:
                return PorterDuff.Mode.SRC_ATOP;
            case 14:
                return PorterDuff.Mode.MULTIPLY;
            case 15:
                return PorterDuff.Mode.SCREEN;
            case 16:
                return PorterDuff.Mode.ADD;
            default:
                return defaultMode;
        }
    }
}
