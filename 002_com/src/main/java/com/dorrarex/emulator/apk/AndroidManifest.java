/*
 * Holds the activities and receivers declared in an APK manifest, exposed through getters and
 * printed as two array listings split by a newline.
 */
package com.dorrarex.emulator.apk;

import java.util.Arrays;

public final class AndroidManifest {
    private ManifestActivity[] mActivities;
    private Receiver[] mReceivers;

	public ManifestActivity[] getActivities() {
		return mActivities;
	}

    public Receiver[] getReceivers() {
        return mReceivers;
    }

    @Override
    public String toString() {
        return '}' + Arrays.toString(mActivities) + '\n' + Arrays.toString(mReceivers) + '}';
    }
}
