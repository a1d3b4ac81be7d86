/*
 * Pairs an activity class name with its intent filters; toString prints both, then a newline.
 */
package com.dorrarex.emulator.apk;

import java.util.Arrays;

public final class ManifestActivity {
	public String name;
	public IntentFilter[] intentFilters;

    @Override
    public String toString() {
        return new StringBuilder()
                .append("activity ")
                .append(name)
                .append(Arrays.deepToString(intentFilters))
                .append('\n')
        .toString();
    }
}
