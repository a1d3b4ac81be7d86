/*
 * One-shot listener: on the first OnActivityResult event from the main activity, it unregisters
 * itself from the bus and then passes the request and result code pair to handleResult.
 */
package app.core;

import com.evvania.ActivityLifecycleEventType;
import com.evvania.KisMainActivity;

public abstract class ActivityResultListener
implements EventListener<ActivityEvent2> {
    @Override
    public final void onEvent(ActivityEvent2 event) {
        if (event.getValue() == ActivityLifecycleEventType.OnActivityResult && KisMainActivity.isMainActivity(event.getActivity())) {
            AppRoot.getSettings().unregister(this);
            this.handleResult(event.getResult());
        }
    }

    protected abstract void handleResult(IntPair2 result);
}
