/*
 * Keeps the action and category strings of one manifest intent filter and matches intents against
 * them by building a platform IntentFilter lazily on the first match call.
 */
package com.dorrarex.emulator.apk;

import android.content.Intent;

import java.util.Arrays;

public final class IntentFilter {
    private String[] mActions;
    private String[] mCategories;
    private android.content.IntentFilter matcher;

    /**
     * Null arrays are skipped, so a filter with no actions gets a matcher holding no actions.
     */
    private void initMatcher() {
        matcher = new android.content.IntentFilter();
        if (mActions != null) {
            for (String action : mActions) {
                matcher.addAction(action);
            }
        }
        if (mCategories != null) {
            for (String category : mCategories) {
                matcher.addCategory(category);
            }
        }
    }

    public String[] getActions() {
		return mActions;
	}

	public String[] getCategories() {
		return mCategories;
	}

    /**
     * Returns the platform match code, a positive value on a match and a negative NO_MATCH
     * constant otherwise, logging under the tag "Emulator"; the lazy build is not synchronized.
     */
    public int match(Intent intent) {
        if (matcher == null) {
            initMatcher();
        }
        return matcher.match(
                intent.getAction(),
                intent.getType(),
                intent.getScheme(),
                intent.getData(),
                intent.getCategories(),
                "Emulator"
                );
    }

    /**
     * Stays null until match has run at least once.
     */
    public android.content.IntentFilter getMatcher() {
        return matcher;
    }

    @Override
    public String toString() {
        return new StringBuilder(Arrays.toString(mActions))
                .append(", ")
                .append(Arrays.toString(mCategories))
                .toString();
    }
}
