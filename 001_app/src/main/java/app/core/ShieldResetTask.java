/*
 * Transition tick for the shield view. While the transition runs, it redraws only the dirty rect.
 * When the transition ends, it commits the target bitmap and clears all transition state.
 */
package app.core;

import android.graphics.Paint;
import android.os.Handler;

import com.evvania.KisShieldView;

public class ShieldResetTask
implements Runnable {
    final KisShieldView view;

    public ShieldResetTask(KisShieldView kisShieldView) {
        this.view = kisShieldView;
    }

    @Override
    public void run() {
        if (KisShieldView.isTransitionRunning(this.view)) {
            this.view.invalidate(KisShieldView.getInvalidateRect(this.view));
        } else {
            // The old shield bitmap is recycled only when a live, different target replaces it, so
            // the bitmap being kept is never recycled.
            if (KisShieldView.getTargetBitmap(this.view) != null && KisShieldView.getShieldBitmap(this.view) != KisShieldView.getTargetBitmap(this.view) && !KisShieldView.getTargetBitmap(this.view).isRecycled()) {
                KisShieldView.getShieldBitmap(this.view).recycle();
                KisShieldView.setShieldBitmap(this.view, KisShieldView.getTargetBitmap(this.view));
            }
            KisShieldView.setTransitionTarget(this.view, null);
            KisShieldView.setHandler(this.view, (Handler)null);
            KisShieldView.setPaint(this.view, (Paint)null);
            KisShieldView.setTransitionRunnable(this.view, (Runnable)null);
            KisShieldView.setTransitionStep(this.view, 0);
            // Pending start and end are reset to -1 together with the pending state and animate
            // flag.
            if (KisShieldView.hasPendingChange(this.view)) {
                KisShieldView.setPendingState(this.view, null);
                KisShieldView.setPendingAnimate(this.view, false);
                KisShieldView.setPendingStart(this.view, -1.0f);
                KisShieldView.setPendingEnd(this.view, -1.0f);
            }
            if (KisShieldView.getFadeBitmap(this.view) != null) {
                KisShieldView.getFadeBitmap(this.view).recycle();
                KisShieldView.setFadeBitmap(this.view, null);
            }
            // Runs last, after every transition field and the fade bitmap have been cleared.
            KisShieldView.onAnimationFinished(this.view);
        }
    }
}
