/*
 * On API 16 and later, wraps each framework ActionProvider in a VisibilityWrapper so that a
 * support-library visibility listener receives the framework's visibility callbacks. The wrapper
 * forwards action-view creation and the visibility queries straight to the wrapped provider.
 */
package app.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v4.internal.view.SupportMenuItem;
import android.view.ActionProvider;
import android.view.MenuItem;
import android.view.View;

@TargetApi(value = 16)
class ActionProviderWrapperApi16 extends ActionProviderWrapper {

    ActionProviderWrapperApi16(Context context, SupportMenuItem providercallback) {
        super(context, providercallback);
    }

    @Override
    ProviderHolder createWrapper(ActionProvider actionprovider) {
        // The returned holder shares this wrapper's context.
        return new VisibilityWrapper(context, actionprovider);
    }

    class VisibilityWrapper extends ProviderHolder implements ActionProvider.VisibilityListener {

        @Override
        public void onActionProviderVisibilityChanged(boolean flag) {
            // listener is null until one is set and again after setVisibilityListener(null), so a
            // callback arriving then is dropped.
            if (listener != null) {
                listener.onActionProviderVisibilityChanged(flag);
            }
        }

        @Override
        public View onCreateActionView(MenuItem menuitem) {
            return wrapped.onCreateActionView(menuitem);
        }

        @Override
        public boolean overridesItemVisibility() {
            return wrapped.overridesItemVisibility();
        }

        @Override
        public boolean isVisible() {
            return wrapped.isVisible();
        }

        @Override
        public void setVisibilityListener(android.support.v4.view.ActionProvider.VisibilityListener visibilitychangelistener) {
            // The listener is stored before registering, and this wrapper subscribes to the
            // framework provider only while a support listener exists; passing null detaches it,
            // so the framework stops calling back.
            listener = visibilitychangelistener;
            ActionProvider actionprovider = wrapped;
            ActionProvider.VisibilityListener visibilitylistener;
            if (visibilitychangelistener != null) {
                visibilitylistener = this;
            } else {
                visibilitylistener = null;
            }
            actionprovider.setVisibilityListener(visibilitylistener);
        }

        /**
         * The support listener that receives forwarded visibility changes, or null when none is
         * set.
         */
        android.support.v4.view.ActionProvider.VisibilityListener listener;

        public VisibilityWrapper(Context context, ActionProvider actionprovider) {
            super(context, actionprovider);
        }
    }

}
