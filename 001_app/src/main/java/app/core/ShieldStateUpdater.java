/*
 * Runnable that, when run, applies the shield state captured at construction to the held view
 * through KisShieldView.applyState.
 */
package app.core;

import com.evvania.KisShieldView;

public class ShieldStateUpdater
implements Runnable {
    final KisShieldView view;
    final KisShieldView.ShieldState state;

    public ShieldStateUpdater(KisShieldView kisShieldView, KisShieldView.ShieldState shieldState) {
        this.view = kisShieldView;
        this.state = shieldState;
    }

    @Override
    public void run() {
        KisShieldView.applyState(this.view, this.state);
    }
}
