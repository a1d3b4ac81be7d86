package com.dorrarex.components.views.sidebar;

import android.view.View;

/**
 * The edge of the side bar layout the sliding view comes from (attribute sideBarSlidingViewPosition:
 * left 0, top 1, right 2, bottom 3). A slide position counts from that edge.
 */
public enum SideBarSlidingViewPosition {
    Left(0), Top(1), Right(2), Bottom(3);

    private final int id;

    SideBarSlidingViewPosition(int id) {
        this.id = id;
    }

    /** The position with this attribute value; an unknown value gives Left. */
    public static SideBarSlidingViewPosition getById(int id) {
        for (SideBarSlidingViewPosition position : values()) {
            if (position.id == id) {
                return position;
            }
        }
        return Left;
    }

    /** The screen coordinate (x for left/right, y for top/bottom) of a slide position in the view. */
    public int toScreenOffset(View view, int position) {
        switch (this) {
            case Right:
                return view.getWidth() - position;
            case Bottom:
                return view.getHeight() - position;
            default:
                return position;
        }
    }

    /** A finger's move on screen as a change of the slide position (away from the edge is positive). */
    public int toSliderDelta(int delta) {
        return this == Right || this == Bottom ? -delta : delta;
    }
}
