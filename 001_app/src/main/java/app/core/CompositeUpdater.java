/*
 * Runs a list of update components in order and folds their statuses into one result. Each status
 * is reported to the listener only when it supports the extended callback.
 */
package app.core;

import com.norsavia.internal.ExtendedUpdateEventListener;
import com.norsavia.updater.UpdateEventListener;

import java.util.ArrayList;
import java.util.List;

public final class CompositeUpdater implements Validator {
    private final List<AbstractUpdateComponent> components;
    private final ExtendedUpdateEventListener listener;

    public CompositeUpdater(List<AbstractUpdateComponent> components, UpdateEventListener listener) {
        this.components = new ArrayList<>(components);
        if (listener instanceof ExtendedUpdateEventListener) {
            this.listener = (ExtendedUpdateEventListener) listener;
        } else {
            this.listener = null;
        }
    }


    @Override
    public int validate(PendingEntriesProvider provider) {
        // Starts at 1 and becomes 0 once any component returns 0. The first status outside 0 and 1
        // ends the loop and is returned at once, so later components never run. Example: statuses
        // 1, 0, 1 give 0, while 1, 4, 0 give 4 and the third component is skipped.
        int lastStatus = 1;
        for (AbstractUpdateComponent component : components) {
            int status = component.validate(provider);
            if (listener != null) {
                listener.onComponentApplied(component.getNames(), status);
            }
            if (status == 0 || status == 1) {
                if (status == 0) {
                    lastStatus = status;
                }
            } else {
                return status;
            }
        }
        return lastStatus;
    }

}
