package com.dorrarex.components.views;

/** The shape of the visible screen. */
public enum ScreenOrientation {
    Portrait,
    Landscape,
    Square;

    /** Portrait and square screens lay out as portrait. */
    public boolean isVertical() {
        return this != Landscape;
    }
}
