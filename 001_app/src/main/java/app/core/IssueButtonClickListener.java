/*
 * Click handler for the issue button: posts an OpenStatuses event on the app bus and records an
 * IssueButtonTap action through GA, the same event ShieldClickListener posts for a shield tap.
 */
package app.core;

import android.view.View;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.UiEventType;

public class IssueButtonClickListener
implements View.OnClickListener {
    final MainMenuFragment fragment;

    public IssueButtonClickListener(MainMenuFragment kisShieldFragment) {
        this.fragment = kisShieldFragment;
    }

    @Override
    public void onClick(View view) {
        AppRoot.getSettings().post(UiEventType.OpenStatuses.newEvent());
        GA.難經本義(GA.MainWindowActions.IssueButtonTap);
    }
}
