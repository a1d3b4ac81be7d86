package app.core;

import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.view.View;

class DismissHider extends ViewPropertyAnimatorListenerAdapter {

    final DialogHost owner;

    /**
     * Once the hide animation is cancelled, its end leaves the view visible; the flag is never
     * cleared.
     */
    private boolean cancelled = false;

    DismissHider(DialogHost host) {
        super();

        owner = host;
    }

    @Override
    public void onAnimationEnd(View view) {
        if (!cancelled) {
            owner.view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationCancel(View view) {
        cancelled = true;
    }
}
