/*
 * Handles taps on the status bubble by posting an OpenStatuses UI event through the settings bus,
 * then recording the tap with GA.難經本義 as an issue-line tap.
 */
package app.core;

import android.view.View;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.UiEventType;

class StatusesClickListener implements View.OnClickListener {
    final MainMenuFragment menu;

    StatusesClickListener(MainMenuFragment mainMenuFragment) {
        menu = mainMenuFragment;
    }

    @Override
    public void onClick(View view) {
        AppRoot.getSettings().post(UiEventType.OpenStatuses.newEvent());
        GA.難經本義(GA.MainWindowActions.IssueLineTap);
    }
}
