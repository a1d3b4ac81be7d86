package app.core;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

/**
 * What the device lets an ad do: dial, send a text, add a calendar event, store a picture, play
 * video inline. AppHelper.createNetworkHelper makes one per context.
 */
@ReportScope
public class AppAvailability {
	private final Context context;

	public AppAvailability(Context context) {
		if (context == null) {
			throw new NullPointerException();
		}
		this.context = context;
	}

	/** An app answers a dial intent. */
	public boolean canOpenStore() {
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:"));
		return resolves(intent);
	}

	/** An app answers an sms: view intent. */
	public boolean canOpenUrl() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("sms:"));
		return resolves(intent);
	}

	/** External storage is mounted and writable by this app. */
	public boolean hasStoragePermission() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				&& context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	/** Inline video is always supported. */
	public boolean isSupported() {
		return true;
	}

	/** An app answers an insert-calendar-event intent. */
	public boolean canShareFile() {
		Intent intent = new Intent(Intent.ACTION_INSERT).setType("vnd.android.cursor.dir/event");
		return Build.VERSION.SDK_INT >= 14 && resolves(intent);
	}

	private boolean resolves(Intent intent) {
		if (intent == null) {
			throw new NullPointerException();
		}
		return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}
}
