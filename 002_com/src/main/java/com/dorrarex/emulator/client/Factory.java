/*
 * Checks that the device can host the emulator before creating the connection that the other calls
 * delegate to. load reads a Configuration from the given path and requires SDK_INT within its
 * minimum and maximum and Build.CPU_ABI in its ABI list, otherwise it throws
 * UnsupportedOperationException. runApplication and kill throw NullPointerException until load has
 * succeeded.
 */
package com.dorrarex.emulator.client;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.IOException;

public class Factory {
	private EmulatorConnection mConnection;
	
	public void load(File path, Context context) throws IOException {
		Configuration config = new Configuration(path);
		if (Build.VERSION.SDK_INT < config.getMinimumSdkVersion()) {
			throw new UnsupportedOperationException("Platform version " + Build.VERSION.SDK_INT + " is less than minimum supported version (" + config.getMinimumSdkVersion() + ")");
		}
		if (Build.VERSION.SDK_INT > config.getMaximumSdkVersion()) {
			throw new UnsupportedOperationException("Platform version " + Build.VERSION.SDK_INT + " is greater than maximum supported version (" + config.getMaximumSdkVersion() + ")");
		}
		// Only the primary ABI reported by Build.CPU_ABI is compared against the list.
		if (!config.getSupportedAbiList().contains(Build.CPU_ABI)) {
			throw new UnsupportedOperationException("Platform ABI " + Build.CPU_ABI + " is not supported." +
					"Supported ABIs are: " + config.getSupportedAbiList());
		}
		mConnection = new EmulatorConnection(path, context, config);
	}

	public void runApplication(String path) {
		mConnection.runApplication(path);
	}
	
	public void kill() {
		mConnection.killEmulator();
	}
}
