/*
 * Runnable that posts an OpenSafeBrowser event with argument false on the app bus each time it
 * runs.
 */
package app.core;

import com.evvania.KisMainActivity;
import com.evvania.UiEventType;

public class OpenSafeBrowserTask
implements Runnable {
    final KisMainActivity activity;

    public OpenSafeBrowserTask(KisMainActivity kisMainActivity) {
        this.activity = kisMainActivity;
    }

    @Override
    public void run() {
        AppRoot.getSettings().post(UiEventType.OpenSafeBrowser.newEvent(false));
    }
}
