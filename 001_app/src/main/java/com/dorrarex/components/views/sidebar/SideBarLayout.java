package com.dorrarex.components.views.sidebar;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.core.SavedStateCreator;
import app.core.SideBarAttributes;
import app.core.SlideRunnable;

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
    /** The layout's attributes (sliding view, content, shadow, position, style); null when built in code. */
    private SideBarAttributes attributes;
    private SlidingViewState state = SlidingViewState.Closed;
    private final SlideRenderer renderer = new SlideRenderer();

    public SideBarLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public SideBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        attributes = SideBarAttributes.parse(context, attrs);
    }

    public void setOnSlideListener(OnSlideListener listener) {
        this.listener = listener;
    }

    public void setSlidingViewLedge(int ledge) {
        this.slidingViewLedge = ledge;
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
        }
        // The end of the slide: the state, the sliding view and the listener follow.
        if (attributes != null) {
            new SlideRunnable(this, open).run();
        } else if (listener != null) {
            listener.onSlideStateChanged(open);
        }
    }

    public void toggle() {
        setOpen(!open);
    }

    /** Where the sliding view is: open or closed once a slide has ended. */
    public enum SlidingViewState {
        Opened, Closed
    }

    /**
     * The picture of the sliding view drawn while it slides, freed once the slide ends
     * (SlideRunnable). This layout opens and closes at once and draws no such picture, so there is
     * none to free yet.
     */
    public static final class SlideRenderer {
        private Bitmap bitmap;

        /** Frees the picture, if any. */
        public void recycle() {
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
        }
    }

    /** The open state kept across a re-creation of the screen. */
    public static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();
        boolean open;

        SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel in) {
            super(in);
            open = in.readInt() != 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(open ? 1 : 0);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState saved = new SavedState(super.onSaveInstanceState());
        saved.open = open;
        return saved;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState saved = (SavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        setOpen(saved.open);
    }

    /** Sets the state a slide ended in (SlideRunnable). */
    public static void setState(SideBarLayout layout, SlidingViewState state) {
        layout.state = state;
    }

    /** The layout's attributes. */
    public static SideBarAttributes getAttributes(SideBarLayout layout) {
        return layout.attributes;
    }

    /** The view that slides (the attributes' sliding view id). */
    public static View getSlidingView(SideBarLayout layout) {
        return layout.findViewById(layout.attributes.getSlidingViewResId());
    }

    /** The picture drawn while sliding. */
    public static SlideRenderer getRenderer(SideBarLayout layout) {
        return layout.renderer;
    }

    /** The listener told of slides. */
    public static OnSlideListener getSlideListener(SideBarLayout layout) {
        return layout.listener;
    }
}
