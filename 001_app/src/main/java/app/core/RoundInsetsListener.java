/*
 * Adds round-screen padding when window insets arrive: on a round display the view gets the same
 * dimension-resource padding on all four sides.
 */
package app.core;

import android.view.View;
import android.view.WindowInsets;

class RoundInsetsListener implements View.OnApplyWindowInsetsListener {
    final AlertController host;
    final View view;

    RoundInsetsListener(AlertController host, View view) {
        this.host = host; //Outer class
        this.view = view;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        if (insets.isRound()) {
            int padding = host.context.getResources()
                    .getDimensionPixelOffset(com.dorrarex.kit.R.dimen.kl_alert_dialog_round_padding);
            view.setPadding(padding, padding, padding, padding);
        }
        // System window insets are consumed on round and non-round screens alike.
        return insets.consumeSystemWindowInsets();
    }
}
