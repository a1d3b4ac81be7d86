package com.norsavia.internal;

import com.norsavia.updater.UpdateEventListener;

/**
 * An update listener that is also told the status each group of updated files was applied with.
 */
public interface ExtendedUpdateEventListener extends UpdateEventListener {
    void onComponentApplied(String[] names, int status);
}
