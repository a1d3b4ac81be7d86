package app.core;

import android.content.Context;
import android.support.v4.internal.view.SupportMenuItem;
import android.view.ActionProvider;
import android.view.View;

/**
 * Hands the framework action provider of a wrapped menu item to the support menu (appcompat keeps
 * its own wrapper package-private): createWrapper makes the support-side holder of each provider.
 */
class ActionProviderWrapper {
    final Context context;
    final SupportMenuItem item;

    ActionProviderWrapper(Context context, SupportMenuItem item) {
        this.context = context;
        this.item = item;
    }

    ProviderHolder createWrapper(ActionProvider provider) {
        return new ProviderHolder(context, provider);
    }

    /** A support action provider whose calls go to the framework provider it wraps. */
    class ProviderHolder extends android.support.v4.view.ActionProvider {
        final ActionProvider wrapped;

        ProviderHolder(Context context, ActionProvider wrapped) {
            super(context);
            this.wrapped = wrapped;
        }

        @Override
        public View onCreateActionView() {
            return wrapped.onCreateActionView();
        }

        @Override
        public boolean onPerformDefaultAction() {
            return wrapped.onPerformDefaultAction();
        }

        @Override
        public boolean hasSubMenu() {
            return wrapped.hasSubMenu();
        }
    }
}
