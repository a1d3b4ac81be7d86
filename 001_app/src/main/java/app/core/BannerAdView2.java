/*
 * Wraps a web view made through ComponentHolder's note table and exposes it through the JsBridge
 * methods. Calls that change the view's content (URL or data loads, scripts, posted messages, JSON
 * notifications) are wrapped in task objects and passed to runOnMain. Listener changes, sendJson
 * and destroy go straight to the view or its web client.
 */
package app.core;

import android.content.Context;

import com.google.android.gms.ads.internal.overlay.zzg;
import com.google.android.gms.ads.internal.overlay.zzp;
import com.google.android.gms.ads.internal.zze;
import com.google.android.gms.internal.zzdb;

import org.json.JSONObject;

@ReportScope public class BannerAdView2 implements JsBridge {
	private static final byte[] encodedText = { 118, 57, 64, -102,
			27, -35, -11, 12, -17, -5, 9, 11, 37, -72, -12, 7, 1, 46, 2,
			-44, -12, 7, 1, 46, 2, -44, 3, 4, -3, 38, 2, -55, 16, -15, 9,
			-7, -4, 84, -83, 1, 15, 38, 27, -3, -78, 81, -28, 2, 13, -68,
			16, -15, 9, -7, -4, 54, 2, 13, -57, 3, 4, -3, 38, 2, -38, -13,
			11, -21, 59, 2, 13, -51, -13, 11, -21, 59, 2, 13, -57, -12, 7,
			1, 46 };
	private static int xorKey = 236;

	// Rebuilds a string from the running differences stored in encodedText.
	private static String decodeText(int secondByte, int writeIndexMultiplier,
			int xorByte) {
		byte[] data = encodedText;
		// The three arguments set the start offset into the table (4 minus twice the second), the
		// output length (80 plus three times the first) and the first output byte (60 plus twice
		// the third).
		int readIndex = 4 - writeIndexMultiplier * 2;
		int writeIndex = 0;
		int length = secondByte * 3 + 80;
		byte[] buf = new byte[length];
		int xor = 60 + xorByte * 2;
		if (data == null) {
			int previousIndex = readIndex;
			readIndex++;
			xor = previousIndex + -xor;
		}

		// Each pass stores the running value and then subtracts the next table byte from it. The
		// loop stops once the last buffer slot is filled, so the output holds exactly length
		// bytes.
		while (true) {
			buf[writeIndex] = (byte) xor;
			// The hibyte-0 String constructor maps each byte to one char with a zero high byte.
			if (writeIndex == length - 1)
				return new String(buf, 0);

			xor = -data[readIndex] + xor;
			++readIndex;
			++writeIndex;
		}
	}

	private void runOnMain(Runnable runnable) {
		if (DeviceState.getInstance().isMainThread())
			runnable.run();
		else
			AppHelper.mainHandler.post(runnable);

	}

	/**
	 * Set once in the constructor; every bridge method reads it.
	 */
	final ConfigContext adView;

	public BannerAdView2(Context context,
			AdConfig2 config,
			ClickUrlHandler clickUrlHandler) {
		this.adView = ComponentHolder.getNoteTable().createWebView(context, new AdSize2(),
				false, false, clickUrlHandler, config);
		// Tells Android the view draws nothing of its own, so its onDraw pass can be skipped.
		adView.getView().setWillNotDraw(true);
	}

	@Override
	public LifecycleCallback createAdapter() {
		return new BannerLifecycleCallback(this);
	}

	@Override
	public void loadUrl(String url) {
		runOnMain(new LoadUrlTask(this, url));
	}

	@Override
	public void setListener(String command, EventCallback3 listener) {
		adView.getWebClient().addListener(command, listener);

	}

	@Override
	public void sendJson(String command, JSONObject json) {
		adView.sendJson(command, json);

	}

	@Override
	public void destroy() {
		adView.destroy();

	}

	@Override
	public void evaluateScript(String js) {
		// The same value, taken from the table, is used for all three decode arguments.
		int k = encodedText[16] - 1;
		// The decoded text is interned and used as a format template, with js as its only
		// argument.
		final String urlx = String
				.format(decodeText(k, k, k).intern(), js);

		runOnMain(new EvaluateScriptTask(this, urlx));
	}

	@Override
	public void postMessage(final String type, final String message) {
		runOnMain(new PostMessageTask(this, type, message));

	}

	@Override
	public void setCallback(String type, EventCallback3 callback) {
		// Removes, rather than adds, the callback for this type on the web client.
		adView.getWebClient().removeListener(type, callback);

	}

	@Override
	public void callJs(final String type, final JSONObject data) {
		runOnMain(new JsonNotifyTask(this, type, data));

	}

	@Override
	public void setRenderListener(ReadyListener listener) {
		adView.getWebClient().setPendingCallback(
				new RenderListenerAdapter(this, listener));
	}

	@Override
	public void initialize(ActionItemHost host,
			zzg callback,
			zzdb pairListener,
			zzp launchCallback,
			boolean enabled,
			StringListCallback stringListCallback,
			MetricsSource source,
			zze reporter,
			ReportCallback reportCallback) {
		// The caller's reporter is not passed on. A new zze(false) goes in its place.
		adView.getWebClient().initialize(host, callback,
				pairListener, launchCallback, enabled,
				stringListCallback, source, new zze(false),
				reportCallback);
	}

	@Override
	public void loadData(final String data) {
		runOnMain(new LoadDataTask(this, data));
	}

}
