/*
 * One-shot listener: on the first Resumed event from the main activity, it unregisters itself and
 * calls onMainResumed; other events and other activities are ignored.
 */
package app.core;

import com.evvania.KisMainActivity;

public abstract class ResumedListener
implements EventListener<ActivityEvent2> {
    @Override
    public final void onEvent(ActivityEvent2 event) {
        switch (event.getValue()) {
            case Resumed: {
                if (!KisMainActivity.isMainActivity(event.getActivity())) break;
                AppRoot.getSettings().unregister(this);
                this.onMainResumed();
                break;
            }
        }
    }

    protected abstract void onMainResumed();
}
