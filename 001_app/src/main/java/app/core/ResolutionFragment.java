/*
 * Keeps a set of API clients, each under an integer request code, connected while the host
 * activity is started and steps in when one of them fails. A failure is posted to the main thread,
 * where only one is handled at a time: through the result's own resolution, a services error
 * dialog, an updating dialog or a direct report to that request's listener. The outcome comes back
 * through onActivityResult or onCancel; success reconnects every client, and failure removes that
 * request and tells its listener. Resolution state survives recreation through the saved-instance
 * bundle, but the pending requests do not.
 */
package app.core;

import android.support.v4.app.FragmentManager;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseArray;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import core.PlayServicesChecker;

public class ResolutionFragment extends Fragment implements DialogInterface.OnCancelListener {
	private final static PlayServicesUtil apiAvailability = PlayServicesUtil.getInstance();
	private final static byte[] encodedTable = {40, 110, -93, -21, -4, 9, 4, -6, 0, -4, 5, 10, -2, -3, 10, 7, -20, 11, -4, -4, 9, 4, -6, 0, -4, 21, 2, -18, 20, 2, -1, 41, -1, 2, -83, 67, 4, -68, 68, -1, 12, 1, -6, 0, -67, 71, 13, -2, -1, -76, 78, -11, 9, 6, -77, 85, -11, 11, -12, -3, 4, -67, 80, -8, -69, 81, 3, -2, -11, 3, 15, 1, 26, 5, -12, 15, -3, -2, 11, -16, 0, -67, 70, 14, 1, -2, 4, -81, 88, -14, 2, 4, -6, -68, 68, 13, 0, 1, -8, -1, 18, -10, 6, -6, -70, 68, 10, -2, -3, 10, 7, -69, -13, 52, 34, -4, 2, 1, -6, 6, -6, -70, 66, 21, 0, -4, -65, 65, -11, 14, -12, 7, -1, -54, 45, -16, 7, 7, -7, 10, 7, -83, 88, -13, 12, -11, -71, 85, -18, 7, -70, 40, 39, 7, -31, 35, -4, 1, 0, 4, 3, -39, 30, -2, 0, -1, 23, -21, 10, -6, -30, 45, -16, 7, 7, -7, 10, 7, -83, 74, 11, -82, 79, 2, 6, -83, 66, -64, 52, 35, -4, 1, 0, 4, 3, -39, 30, -2, 0, -1, 23, -21, 10, -6, -30, 45, -16, 7, 7, -7, 10, 7, 44, 7, -12, -3, 4, 22, -88, 78, -11, 14, -12, 7, 3, 6, -6, -70, 66, -64, 40, 41, 1, -7, 6, -6, -35, 48, -6, -37, 42, -2, -3, 10, 7, -83, 88, -13, 12, -11, -71, 74, -4, -67, 41, 1, -7, 6, -6, -35, 48, -6, -37, 42, -2, -3, 10, 7, -83, 74, 6, 6, 2, -18, 14, -10, 3, -68, 68, -1, 14, 1, 2, 6, -83, 67, 4, -68, 79, 8, -8, 1, -4, 9, 4, -6, 0, -4, 20, -12, 15, -3, -2, 10, 0, -10, 7, 0, 39, 7, -31, 35, -4, 1, 0, 4, 3, -39, 30, -2, 0, -1, 23, -21, 10, -6, -30, 45, -16, 7, 7, -7, 10, 7, -12, 15, -3, -2, 11, -12, 6, -6, -7, 7, 14, 1, -2, 4};
	private static int magicCode = 71;
	/**
	 * Code of the request now being resolved, or -1 when none is; onSaveInstanceState stores the
	 * result only when this is not negative.
	 */
	private int requestCode = -1;
	/**
	 * True from the start of a resolution until reset; while set, onStart and addRequest do not
	 * connect clients and further failures are ignored.
	 */
	private boolean resolving;
	private boolean started;
	private Status connectionResult;
	/**
	 * Main-thread handler, so that resolution always runs on the UI thread and after the failing
	 * client's callback has returned.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Requests keyed by their request code; addRequest rejects a code that is already here.
	 */
	private final SparseArray<PendingRequest> pendingRequests = new SparseArray<PendingRequest>();
	
	/**
	 * Receiver for the updating dialog; reset unregisters it.
	 */
	private SchemeReceiver errorTask;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Stays false for any request code other than 1 or 2, so an unknown result reports
		// failure.
		boolean requestSuccess = false;
		
		// Case 1 is the low 16 bits of the request code ResolveTask passes to
		// startResolutionForResult. Case 2 is the code ResolveTask passes to
		// PlayServicesChecker.showErrorDialogFragment.
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK)
				requestSuccess = true;
			else if (resultCode == Activity.RESULT_CANCELED)
				connectionResult = new Status(13, null);
			// Any other result code keeps the stored connectionResult, which is then reported as
			// the failure.
			break;
		case 2:
			// The error dialog counts as a success only if services now report status 0.
			if (apiAvailability.getPlayServicesStatus(getActivity()) == 0)
				requestSuccess = true;
			break;
		}
		
		if (requestSuccess)
			reset();
		else
			deliverResult(this.requestCode, connectionResult);
	}
	
	@Override
	public void onCancel(DialogInterface di) {
		// Cancelling either dialog reports status 13 to the request being resolved.
		deliverResult(requestCode, new Status(13, null));
	}
	
	/**
	 * Ends any resolution and reconnects every pending client, also after a failure has been
	 * delivered, since the failed request was already removed.
	 */
	final void reset() {
		resolving = false;
		requestCode = -1;
		connectionResult = null;
		
		if (errorTask != null) {
			errorTask.unregister();
			errorTask = null;
		}
		
		for (int i = 0; i < pendingRequests.size(); ++i)
			pendingRequests.valueAt(i).apiClient.connect();
	}
	
	public void removeRequest(int requestCode) {
		final PendingRequest pendingRequest = pendingRequests.get(requestCode);
		// The request is fetched before removal so it can still be disposed.
		pendingRequests.remove(requestCode);
		if (pendingRequest != null)
			pendingRequest.dispose();
	}
	
	private void deliverResult(int requestCode, Status result) {
		Log.w(decodeString(304, encodedTable[113], encodedTable[212] - 1), decodeString(encodedTable[38], -encodedTable[79], -encodedTable[79] | 13));
		
		final PendingRequest pendingRequest = pendingRequests.get(requestCode);
		if (pendingRequest != null) {
			// Removal disposes the request first, so its client is disconnected before the
			// listener hears of the failure.
			removeRequest(requestCode);
			if (pendingRequest.listener != null)
				pendingRequest.listener.onConnectionFailed(result);
		}
		
		reset();
	}
	
	public void addRequest(int requestCode, ApiClient apiClient, ApiClient.ConnectionListener listener) {
		Preconditions.checkNotNull(apiClient, decodeString(250, encodedTable[0], encodedTable[0] + 3));
		// True when the code is not yet present; a duplicate fails the check below.
		final boolean sealed = pendingRequests.indexOfKey(requestCode) < 0;
		Preconditions.checkArgument(sealed, decodeString(208, encodedTable[155] + 1, encodedTable[237] + 1) + requestCode);
		
		PendingRequest pendingRequest = new PendingRequest(requestCode, apiClient, listener);
		pendingRequests.put(requestCode, pendingRequest);
		// Otherwise the client is connected later by onStart or reset.
		if (started && !resolving)
			apiClient.connect();
	}
	
	class PendingRequest implements ApiClient.ConnectionListener {
		public final int requestCode;
		public final ApiClient apiClient;
		public final ApiClient.ConnectionListener listener;
		
		public PendingRequest(int requestCode, ApiClient apiClient, ApiClient.ConnectionListener listener) {
			this.requestCode = requestCode;
			this.apiClient = apiClient;
			this.listener = listener;
			// Registers at construction, so every failure of this client reaches
			// onConnectionFailed below.
			apiClient.registerConnectionListener(this);
		}
		
		public void dispose() {
			apiClient.dispatchCallback(this);
			apiClient.disconnect();
		}
		
		public void dumpState(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
			int offset = seed & 3;
			writer.append(prefix).append(decodeText(offset, offset + 2, stringData[15] + 1).intern()).print(requestCode);
			writer.println(decodeText(0, 2, 0).intern());
			apiClient.dump(prefix + decodeText(0, 0, 1).intern(), fd, writer, args);
		}
		
		@Override
		public void onConnectionFailed(Status result) {
			// Posted rather than run now, so the ResolveTask checks started and resolving when it
			// runs on the main thread.
			handler.post(new ResolveTask(requestCode, result));
		}
		
		private static final byte[] stringData = {92, -117, 79, 61, 18, 58, 18, 10, 23, 11, -18, 65, 11, -20, 59, 15, 14, 27, 24, -66, 21};
		private static int seed = 0xa5;
		
		// Rebuilds an obfuscated string from stringData
		private static final String decodeText(int i, int shift, int len) {
			// Output has len + 1 bytes; the first is 32 + shift * 13 and each next byte adds
			// stringData[i] - 18, reading from i + 4.
			int curLen = len + 1; byte[] data = stringData; i += 4; shift = 32 + shift * 13; len = 0;
			byte[] result = new byte[curLen];
			
			if (data == null) {
				shift = curLen + i - 18; i++;
			}
			
			while (true) {
				result[len++] = (byte)shift;
				if (len == curLen)
					return new String(result, 0);
				shift += data[i] - 18; i++;
			}
		}
	}

	class ResolveTask implements Runnable {
		// Enclosing fragment, reached by DismissDialogCallback
		final ResolutionFragment fragment = ResolutionFragment.this;
		private final int requestCode;
		private final Status result;
		
		public ResolveTask(int requestCode, Status result) {
			this.requestCode = requestCode;
			this.result = result;
		}
		
		@Override
		public void run() {
			// Only one failure is resolved at a time; one that arrives while stopped or already
			// resolving is dropped, not queued.
			if (!started || resolving)
				return;

			resolving = true;
			// Stored so onActivityResult, onCancel and onSaveInstanceState can find which request
			// is being resolved.
			ResolutionFragment.this.requestCode = requestCode;
			ResolutionFragment.this.connectionResult = result;
			if (result.hasResolution())
				try {
					final int fragmentIndex = getActivity().getSupportFragmentManager().getFragments().indexOf(ResolutionFragment.this);
					// fragment index + 1 in the upper 16 bits, request code 1 in the lower
					final int flags = ((fragmentIndex + 1 << 16) & 0xffff0000) | ((1) & 0xffff);
					result.startResolutionForResult(getActivity(), flags);
				}
				catch (IntentSender.SendIntentException e) {
					// The resolution could not start, so resolving is cleared and all clients
					// reconnect.
					reset();
				}
			else if (apiAvailability.isGooglePlayErrorCode(result.getStatusCode()))
				PlayServicesChecker.showErrorDialogFragment(result.getStatusCode(), getActivity(), ResolutionFragment.this, 2, ResolutionFragment.this);
			else
				if (result.getStatusCode() == 18) {
					Dialog dialog = apiAvailability.createUpdatingDialog(getActivity(), ResolutionFragment.this);
					errorTask = SchemeReceiver.register(getActivity().getApplicationContext(), new DismissDialogCallback(this, dialog));
				}
				else {
					// No way to resolve it, so the failure goes straight to the listener.
					deliverResult(requestCode, result);
				}
		}
	}

	// Rebuilds an obfuscated string from encodedTable
	private static String decodeString(int i, int shift, int len) {
		int j = 0;
		// Output length is 79 - shift; the first byte is 114 - len and each next byte adds
		// encodedTable[i] - 1, reading from i + 4.
		i += 4; int n = 79 - shift; shift = 114 - len; byte[] t = encodedTable;
		byte[] p = new byte[n];
		if (t == null) {
			shift = i + shift - 1; i++;
		}
		
		while (true) {
			p[j++] = (byte)shift;
			if (j == n) return new String(p, 0).intern();
			shift = shift + t[i] - 1; i++;
		}
	}

	public static ResolutionFragment attachTo(HostActivity activity) {
		// Finds or adds the headless fragment by tag, so each activity shares one instance.
		ResolutionFragment fragment = findExisting(activity);
		final FragmentManager fm = activity.getSupportFragmentManager();
		if (fragment == null) {
			fragment = new ResolutionFragment();
			fm.beginTransaction().add(fragment, decodeString(304, encodedTable[113], encodedTable[212] - 1)).commit();
			// Runs the add now, so the fragment is attached on return and a later findExisting
			// sees it.
			fm.executePendingTransactions();
		}
		
		return fragment;
	}
	
	public static ResolutionFragment findExisting(HostActivity activity) {
		Preconditions.checkMainThread(decodeString(encodedTable[72] + 1, -encodedTable[239], -encodedTable[239]));

		final FragmentManager fm = activity.getSupportFragmentManager();
		ResolutionFragment result;
		try {
			result = (ResolutionFragment)fm.findFragmentByTag(decodeString(304, encodedTable[113], encodedTable[212] - 1));
		}
		catch (ClassCastException ex) {
			// Another kind of fragment holds the tag, which is treated as an illegal state rather
			// than returned.
			throw new IllegalStateException(decodeString(130, encodedTable[8], encodedTable[212]), ex);
		}
		
		// A fragment that is being removed counts as absent, so attachTo adds a new one.
		if (result == null || result.isRemoving())
			return null;
		
		return result;
	}
	
	@Override
	public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
		super.dump(prefix, fd, writer, args);
		// Adds each pending request's state after the fragment's own.
		for (int i = 0; i < pendingRequests.size(); ++i)
			pendingRequests.valueAt(i).dumpState(prefix, fd, writer, args);
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			resolving = savedInstanceState.getBoolean(decodeString(330, -encodedTable[187], encodedTable[8]), false);
			requestCode = savedInstanceState.getInt(decodeString(encodedTable[8], encodedTable[8] | 63, encodedTable[40]), -1);
			// The result is rebuilt only when a request code was saved, matching
			// onSaveInstanceState.
			if (requestCode >= 0)
				connectionResult = new Status(savedInstanceState.getInt(decodeString(encodedTable[70], encodedTable[122], encodedTable[40])),
						(PendingIntent)savedInstanceState.getParcelable(decodeString(288, 62, encodedTable[40])));
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(decodeString(330, -encodedTable[187], encodedTable[8]), resolving);
		if (requestCode >= 0) {
			outState.putInt(decodeString(encodedTable[8], encodedTable[8] | 63, encodedTable[40]), requestCode);
			outState.putInt(decodeString(encodedTable[70], encodedTable[122], encodedTable[40]), connectionResult.getStatusCode());
			outState.putParcelable(decodeString(288, 62, encodedTable[40]), connectionResult.getPendingIntent());
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		started = true;
		// Clients are not connected during a resolution; reset connects them when it ends.
		if (!resolving)
			for (int i = 0; i < pendingRequests.size(); ++i)
				pendingRequests.valueAt(i).apiClient.connect();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		started = false;
		// Disconnects every client whether or not a resolution is in progress.
		for (int i = 0; i < pendingRequests.size(); ++i)
			pendingRequests.valueAt(i).apiClient.disconnect();
	}
}
