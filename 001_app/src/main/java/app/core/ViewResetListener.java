package app.core;

import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.view.View;

class ViewResetListener extends ViewPropertyAnimatorListenerAdapter {

    ViewResetListener(Host host) {
        this.host = host;
    }

    /**
     * The animation's end and its cancel both clear the cached view and dirty flag, so neither
     * survives either.
     */
    @Override
    public void onAnimationEnd(View view) {
        host.cachedView = null;
        host.dirty = false;
    }

    @Override
    public void onAnimationCancel(View view) {
        host.cachedView = null;
        host.dirty = false;
    }

    final Host host;
}
