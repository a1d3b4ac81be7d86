package app.core;

import android.content.IntentFilter;
import android.os.IBinder;

/**
 * A request to add a listener (its binder) for the intents its filters match, as
 * CommandParcelCreator writes and reads it.
 */
@ReportScope
public class ConnectionRequest {
	final int versionCode;
	private final IBinder binder;
	public final IntentFilter[] filters;
	public final String action;
	public final String packageName;

	ConnectionRequest(int versionCode, IBinder binder, IntentFilter[] filters, String action, String packageName) {
		this.versionCode = versionCode;
		this.binder = binder;
		this.filters = filters;
		this.action = action;
		this.packageName = packageName;
	}

	IBinder getBinder() {
		return binder;
	}
}
