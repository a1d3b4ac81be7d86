/*
 * Animation tick for the shield view: while the animation runs, it invalidates only the view's
 * current invalidate rect, and once the animation stops it reports the finish.
 */
package app.core;

import com.evvania.KisShieldView;

public class ShieldDrawTask
implements Runnable {
    final KisShieldView view;

    public ShieldDrawTask(KisShieldView kisShieldView) {
        this.view = kisShieldView;
    }

    @Override
    public void run() {
        if (KisShieldView.isAnimationRunning(this.view)) {
            this.view.invalidate(KisShieldView.getInvalidateRect(this.view));
        } else {
            KisShieldView.onAnimationFinished(this.view);
        }
    }
}
