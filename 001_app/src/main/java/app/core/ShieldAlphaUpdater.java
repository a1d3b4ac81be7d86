/*
 * Runnable that, when run, applies the alpha and animate flag captured at construction to the
 * shield view through KisShieldView.applyAlpha.
 */
package app.core;

import com.evvania.KisShieldView;

public class ShieldAlphaUpdater
implements Runnable {
    final KisShieldView view;
    final float alpha;
    final boolean animate;

    public ShieldAlphaUpdater(KisShieldView kisShieldView, float alpha, boolean animate) {
        this.view = kisShieldView;
        this.alpha = alpha;
        this.animate = animate;
    }

    @Override
    public void run() {
        KisShieldView.applyAlpha(this.view, this.alpha, this.animate);
    }
}
