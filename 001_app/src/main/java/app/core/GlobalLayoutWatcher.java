/*
 * Reports visibility changes of a VisibilityTrackingView to its tracker and listener after each
 * global layout pass, but only while tracking is enabled on that view.
 */
package app.core;

import android.view.ViewTreeObserver;

class GlobalLayoutWatcher
implements ViewTreeObserver.OnGlobalLayoutListener
{
    final VisibilityTrackingView owner;

    GlobalLayoutWatcher(VisibilityTrackingView view)
    {
        owner = view;
    }

    @Override
    public void onGlobalLayout()
    {
        if(owner.isTrackingEnabled())
        {
            // A hidden view returns early after onHidden, so the listener is only ever notified
            // here with true.
            if(!owner.isShown())
            {
                owner.getTracker().onHidden();
                return;
            }
            owner.getTracker().onShown();
            if(owner.visibilityListener != null)
                owner.visibilityListener.onVisibilityChanged(true);
        }
    }
}
