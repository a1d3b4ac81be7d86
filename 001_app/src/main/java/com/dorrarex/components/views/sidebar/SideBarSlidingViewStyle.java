package com.dorrarex.components.views.sidebar;

/**
 * How the sliding view opens (attribute sideBarSlidingViewStyle): Push moves the content aside,
 * Overlay draws over it.
 */
public enum SideBarSlidingViewStyle {
    Push(0), Overlay(1);

    private final int id;

    SideBarSlidingViewStyle(int id) {
        this.id = id;
    }

    /** The style with this attribute value; an unknown value gives Push. */
    public static SideBarSlidingViewStyle getById(int id) {
        for (SideBarSlidingViewStyle style : values()) {
            if (style.id == id) {
                return style;
            }
        }
        return Push;
    }
}
