package app.core;

import android.view.MotionEvent;

/**
 * What the wizard's screen tells the fragment of its current step: back, entering, leaving and
 * finishing the step, its visibility and touches.
 */
public interface FragmentCallbacks {
    void onStepBack();

    void onStepEnter();

    void onVisibilityChanged(boolean visible);

    void onStepLeave();

    void onStepFinish();

    boolean onStepTouch(MotionEvent event);

    boolean canGoBack();
}
