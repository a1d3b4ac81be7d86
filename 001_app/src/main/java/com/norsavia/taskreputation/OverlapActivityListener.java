package com.norsavia.taskreputation;

import android.app.Activity;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Told when another app's window covers a watched activity, with that app's reputation. An
 * Untrusted app's overlap also finishes the activity.
 */
@PublicAPI
public interface OverlapActivityListener {
    void onOverlapActivity(Activity activity, String packageName, Verdict verdict);
}
