/*
 * Click handler for the shield: posts an OpenStatuses event on the app bus and records a ShieldTap
 * action through GA, just as the issue button handler does.
 */
package app.core;

import android.view.View;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.UiEventType;

public class ShieldClickListener
implements View.OnClickListener {
    final MainMenuFragment fragment;

    public ShieldClickListener(MainMenuFragment kisShieldFragment) {
        this.fragment = kisShieldFragment;
    }

    @Override
    public void onClick(View view) {
        AppRoot.getSettings().post(UiEventType.OpenStatuses.newEvent());
        GA.難經本義(GA.MainWindowActions.ShieldTap);
    }
}
