package com.evvania;

/**
 * The look of the newer screens: the activities' theme and the backgrounds of the main menu's
 * bubble when it is opened and closed.
 */
public final class KisTheme {
    private final int themeResId;
    private final int menuBubbleOpenedBackgroundResId;
    private final int menuBubbleClosedBackgroundResId;

    public KisTheme(int themeResId, int menuBubbleOpenedBackgroundResId, int menuBubbleClosedBackgroundResId) {
        this.themeResId = themeResId;
        this.menuBubbleOpenedBackgroundResId = menuBubbleOpenedBackgroundResId;
        this.menuBubbleClosedBackgroundResId = menuBubbleClosedBackgroundResId;
    }

    public int getThemeResId() {
        return themeResId;
    }

    public int getMenuBubbleOpenedBackgroundResId() {
        return menuBubbleOpenedBackgroundResId;
    }

    public int getMenuBubbleClosedBackgroundResId() {
        return menuBubbleClosedBackgroundResId;
    }
}
