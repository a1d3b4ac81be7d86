/*
 * Runnable that asks KisShieldView to refresh the held view each time it runs.
 */
package app.core;

import com.evvania.KisShieldView;

public class ShieldRedrawTask
implements Runnable {
    final KisShieldView view;

    public ShieldRedrawTask(KisShieldView kisShieldView) {
        this.view = kisShieldView;
    }

    @Override
    public void run() {
        KisShieldView.refresh(this.view);
    }
}
