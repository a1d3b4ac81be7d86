package com.evvania.gui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The help screen: shows the help page (a raw resource) whose id the extra
 * "com.evvania.gui.helpid" names.
 */
public class KMSHelpActivity extends Activity {
	public static final String EXTRA_HELP_ID = "com.evvania.gui.helpid";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView view = new WebView(this);
		setContentView(view);
		int helpId = getIntent().getIntExtra(EXTRA_HELP_ID, 0);
		if (helpId != 0) {
			view.loadDataWithBaseURL(null, readPage(helpId), "text/html", "utf-8", null);
		}
	}

	private String readPage(int id) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = getResources().openRawResource(id)) {
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			return "";
		}
		return out.toString();
	}
}
