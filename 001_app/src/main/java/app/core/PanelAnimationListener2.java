/*
 * Listener for a view property animation on the host's content view. At start it makes the view
 * visible, announces a window state change for accessibility and asks the parent to reapply
 * insets. At end it restores full alpha, detaches itself and clears the host's animator reference.
 */
package app.core;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.view.View;

class PanelAnimationListener2 extends ViewPropertyAnimatorListenerAdapter
{

    final OverlayHost host;

    PanelAnimationListener2(OverlayHost host0) {
        host = host0;
    }

    @Override
    public void onAnimationEnd(View view)
    {
        // Restores full opacity so the content shows normally once the fade ends.
        ViewCompat.setAlpha(host.contentView, 1.0F);
        host.animator.setListener(null);
        host.animator = null;
    }

    @Override
    public void onAnimationStart(View view)
    {
        host.contentView.setVisibility(android.view.View.VISIBLE);
        host.contentView.sendAccessibilityEvent(android.view.accessibility.AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        // The null check avoids casting and using a parent that a detached view lacks.
        if(host.contentView.getParent() != null)
            ViewCompat.requestApplyInsets((View)host.contentView.getParent());
    }
}
