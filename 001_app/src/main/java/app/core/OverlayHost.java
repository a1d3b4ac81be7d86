package app.core;

import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.view.View;

/**
 * The window whose action-mode bar PanelAnimationListener2 fades in: the bar's view and its
 * running fade animation.
 */
class OverlayHost {
    View contentView;
    ViewPropertyAnimatorCompat animator;
}
