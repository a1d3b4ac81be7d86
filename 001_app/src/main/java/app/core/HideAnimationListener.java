/*
 * When the badge's exit animation ends, hides the host fragment's countSwitcher so the
 * hidden-issues badge stays invisible after shrinking away.
 */
package app.core;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener extends AnimationEndAdapter {
    final IssuesFragment host;

    HideAnimationListener(IssuesFragment host) {
        this.host = host;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        host.countSwitcher.setVisibility(View.INVISIBLE);
    }
}
