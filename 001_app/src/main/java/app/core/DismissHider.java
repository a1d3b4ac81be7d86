package app.core;

import android.view.View;

class DismissHider extends ClickListener {

    final DialogHost owner;

    /**
     * Once set, later dismissals leave the view visible; the flag is never cleared.
     */
    private boolean cancelled = false;

    DismissHider(DialogHost host) {
        super();

        owner = host;
    }

    @Override
    public void onDismiss(View view) {
        if (!cancelled) {
            owner.view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCancel(View view) {
        cancelled = true;
    }
}
