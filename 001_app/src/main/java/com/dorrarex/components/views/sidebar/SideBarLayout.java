package com.dorrarex.components.views.sidebar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Lays out the main menu above the issue list. The menu's lower part (the side bar) can be opened
 * to show the rest of its buttons; the part that stays visible when closed is the ledge. While
 * always closed (all buttons fit in one row) it does not open.
 */
public class SideBarLayout extends LinearLayout {
    private OnSlideListener listener;
    private boolean open;
    private boolean alwaysClosed;
    private int slidingViewLedge;

    public SideBarLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public SideBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnSlideListener(OnSlideListener listener) {
        this.listener = listener;
    }

    public void setSlidingViewLedge(int ledge) {
        this.slidingViewLedge = ledge;
    }

    public int getSlidingViewLedge() {
        return slidingViewLedge;
    }

    public void setAlwaysClosed(boolean alwaysClosed) {
        this.alwaysClosed = alwaysClosed;
        if (alwaysClosed && open) {
            setOpen(false);
        }
    }

    public boolean isOpen() {
        return open;
    }

    /** Opens or closes the side bar at once, telling the listener as a full slide would. */
    public void setOpen(boolean open) {
        if (open && alwaysClosed || open == this.open) {
            return;
        }
        this.open = open;
        if (listener != null) {
            listener.onSlide(100, open);
            listener.onSlideBackgroundChanged(open);
            listener.onSlideStateChanged(open);
        }
    }

    public void toggle() {
        setOpen(!open);
    }

    /** The layout's saved view state as its parcel creator (app.core.SavedStateCreator) reads it back. */
    public static class SavedState extends BaseSavedState {
        public SavedState(android.os.Parcel source) {
            super(source);
        }
    }
}
