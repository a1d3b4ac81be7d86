/*
 * InputStreamSource backed by an Android raw resource. Each openStream call opens a new stream
 * from the stored Resources and id, and the caller must close it.
 */
package app.core;

import android.content.res.Resources;

import java.io.InputStream;

public class RawResourceStream implements InputStreamSource {
	private final Resources resources;
	private final int rawResourceId;

	public RawResourceStream(final Resources resources, final int rawResourceId) {
		this.resources = resources;
		this.rawResourceId = rawResourceId;
	}

	@Override
	public InputStream openStream() {
		return resources.openRawResource(rawResourceId);
	}
}
