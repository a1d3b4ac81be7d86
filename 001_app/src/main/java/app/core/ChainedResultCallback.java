/*
 * Links one pending result either to a final callback or to a transform that yields the next
 * link's pending result. setPendingResult stores the source and registers this object on it once a
 * callback or transform exists. A success goes through the transform to the next link, or else to
 * the callback. A failure is mapped by the transform and passed on, or else given to the callback.
 * Every entry point holds the shared lock.
 */
package app.core;

import android.util.Log;

public class ChainedResultCallback<R extends ValueSupplier> extends PendingResultBase<R> implements ResultCallback4<R> {
	private static final byte[] encodedData = { 89, -83, 17, 127, -30, 17, -13, -5, 13, -9, -3, 5, 77, -82, 13,
			-15, -1, 3, 4, 9, 1, 68, -78, -7, 9, 0, -30, 17, -13, -5, 13, -9, -3, 5, 8, 1,
			18, -19, -14, -2, 9, -8, 43, -36, -3, 4, -25, 13, -1, -10, 7, 69, -84, 5, 79,
			-82, 13, -7, 7, 4, -18, 14, 69, 1, 40, -27, -8, -3, -9, 3, 13, 69, -77, -8, 2,
			-1, 84, -78, -1, -5, 84, -82, 13, -15, -1, 3, 4, 78, -78, -7, 9, 0 };
	private static int seed = 106;
	
	private TaskFuture<R> pendingResult;
	private ChainedResultCallback<? extends ValueSupplier> next;
	private Converter2<? super R, ? extends ValueSupplier> transform;
	private Object lock;
	private ResultCallback3<? super R> callback;
	
	private void forwardIfReady() {
		// Registration waits until there is a source and somewhere to send its outcome.
		if (pendingResult == null || (callback == null && (transform == null)))
			return;
		
		pendingResult.setResultCallback(this);
	}
	
	public void setPendingResult(TaskFuture<?> pending) {
		synchronized (lock) {
			pendingResult = (TaskFuture<R>)pending;
			forwardIfReady();
		}
	}
	
	@Override
	public void onResult(R result) {
		synchronized (lock) {
			if (result.getResult().isSuccess()) {
				if (transform != null) {
					TaskFuture<? extends ValueSupplier> pending = transform.convert(result);
					if (pending == null)
						onFailure(new Status2(13, decodeText(-encodedData[65], -encodedData[65] | 32, encodedData[11]).intern()));
					else
						next.setPendingResult(pending);
					
					// The result is released only after a transform; a result handed straight to
					// the callback is not released here.
					releaseResult(result);
				}
				else
					if (callback != null)
						callback.handleResult(result);
			}
			else {
				onFailure(result.getResult());
				releaseResult(result);
			}
		}
	}
	
	private void releaseResult(ValueSupplier result) {
		if (result instanceof ReleasableResult)
			try {
				((ReleasableResult)result).release();
			} catch (RuntimeException e) {
				Log.w(decodeText(-encodedData[65], 37, encodedData[17]).intern(), decodeText(seed >>> 2, encodedData[2], encodedData[25]).intern() + result, e);
			}
	}
	
	public void onFailure(Status2 status) {
		synchronized (lock) {
			if (transform != null) {
				Status2 result = transform.passThrough(status);
				// The transform must map every failure to a non-null status before it reaches the
				// next link.
				Preconditions.checkNotNull(result, decodeText(encodedData[25], encodedData[25], encodedData[25] | 12).intern());
				next.onFailure(result);
			}
			else
				if (callback != null)
					callback.handleError(status);
		}
	}
	
	// Rebuilds an obfuscated string from encodedData
	private static final String decodeText(int i, int shift, int len) {
		int j = 63 - shift; int n = len + 18; i = 111 - i; byte[] data = encodedData; int k = 0;
		byte[] result = new byte[n];
		
		int last = n - 1;
		if (data == null) {
			i = last - j; j++;
		}
		
		while (true) {
			result[k] = (byte)i;
			if (k == last)
				return new String(result, 0);
			k++;
			i -= data[j]; j++;
		}
	}
}
