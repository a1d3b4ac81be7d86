package com.dorrarex.emulator.apk;

import java.util.Arrays;

/**
 * A receiver declared in an APK's manifest, as ApkFile's native code fills it in.
 */
public final class Receiver {
	public String name;
	public String permission;
	public IntentFilter[] intentFilters;

    @Override
    public String toString() {
        return new StringBuilder()
                .append("receiver ")
                .append(name)
                .append(Arrays.deepToString(intentFilters))
                .append('\n')
        .toString();
    }
}
