package com.norsavia.shared;

import android.content.Intent;

/**
 * Told by MountReceiver when external storage appears (loaded true) or goes away (false).
 */
public interface MountListener {
    void mediaChanged(boolean loaded, Intent intent);
}
