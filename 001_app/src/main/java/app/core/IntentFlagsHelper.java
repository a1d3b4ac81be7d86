/*
 * Adds the new-task and reorder-to-front flags to the caller's intent, changing it in place.
 */
package app.core;

import android.content.Intent;

public class IntentFlagsHelper {
    public static void addNewTaskFlags(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    }
}
