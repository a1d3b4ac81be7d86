/*
 * Finishes a slide of a SideBarLayout. It records the opened or closed state, shows or hides the
 * sliding view when the layout has no shadow, releases the renderer, and tells any slide listener
 * the outcome.
 */
package app.core;

import android.view.View;

import com.dorrarex.components.views.sidebar.SideBarLayout;

public class SlideRunnable implements Runnable {
    final SideBarLayout layout;
    final boolean opened;

    public SlideRunnable(SideBarLayout host, boolean opened) {
        this.layout = host;
        this.opened = opened;
    }

    @Override
    public void run() {
        if (opened) {
            SideBarLayout.setState(layout, SideBarLayout.SlidingViewState.Opened);
            // With a shadow, the sliding view's visibility is left unchanged.
            if (!SideBarLayout.getAttributes(layout).hasShadow())
                SideBarLayout.getSlidingView(layout).setVisibility(View.VISIBLE);
        } else {
            SideBarLayout.setState(layout, SideBarLayout.SlidingViewState.Closed);
            if (!SideBarLayout.getAttributes(layout).hasShadow())
                SideBarLayout.getSlidingView(layout).setVisibility(View.GONE);
        }
        // The renderer is released once the slide ends, in both branches.
        SideBarLayout.getRenderer(layout).recycle();
        // The listener is optional, and when it is null the notification is skipped.
        if (SideBarLayout.getSlideListener(layout) != null) {
            SideBarLayout.getSlideListener(layout).onSlideStateChanged(opened);
        }
    }
}
