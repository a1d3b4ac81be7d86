package app.core;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * Passes each animation frame on to the callback, with the animated view.
 */
class UpdateListener2 implements ValueAnimator.AnimatorUpdateListener {
    final UpdateCallback callback;
    final View view;

    UpdateListener2(UpdateCallback callback, View view) {
        this.callback = callback;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        callback.onViewClick(view);
    }
}
