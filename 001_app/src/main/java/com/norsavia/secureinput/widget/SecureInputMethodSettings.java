package com.norsavia.secureinput.widget;

import android.graphics.Color;

/**
 * How the secure keyboard looks and behaves: its background, its padding and whether its keys are
 * shuffled.
 */
public final class SecureInputMethodSettings {
    private static int keyboardViewBgColor = Color.BLACK;
    private static int paddingLeft = 0;
    private static int paddingTop = 0;
    private static int paddingRight = 0;
    private static int paddingBottom = 0;
    private static boolean shuffleKeys = true;

    private SecureInputMethodSettings() {
    }

    public static int getKeyboardViewBgColor() {
        return keyboardViewBgColor;
    }

    /** The keyboard view's left padding, in pixels. */
    public static int 七難() {
        return paddingLeft;
    }

    /** The keyboard view's top padding, in pixels. */
    public static int 八難() {
        return paddingTop;
    }

    /** The keyboard view's right padding, in pixels. */
    public static int 論王脈() {
        return paddingRight;
    }

    /** The keyboard view's bottom padding, in pixels. */
    public static int 論寸口脈平而死者() {
        return paddingBottom;
    }

    public static boolean isShuffleKeysEnabled() {
        return shuffleKeys;
    }
}
