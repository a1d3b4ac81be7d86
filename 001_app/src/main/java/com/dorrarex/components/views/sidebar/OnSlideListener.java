package com.dorrarex.components.views.sidebar;

/** Told how far the side bar slides (0 to 100) and when it ends up open or closed. */
public interface OnSlideListener {
    void onSlideStateChanged(boolean open);

    void onSlideBackgroundChanged(boolean open);

    void onSlide(int position, boolean leftToRight);
}
