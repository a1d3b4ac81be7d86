package app.core;

import android.view.View;

class ViewResetListener extends ClickListener {

    ViewResetListener(Host host) {
        this.host = host;
    }

    /**
     * Attach and detach both clear the cached view and dirty flag, so neither survives either
     * change.
     */
    @Override
    public void onViewAttached(View view) {
        host.cachedView = null;
        host.dirty = false;
    }

    @Override
    public void onViewDetached(View view) {
        host.cachedView = null;
        host.dirty = false;
    }

    final Host host;
}
