package app.core;

import android.app.Activity;

/**
 * Deprecated callback receiving an ad event with its activity, size and request callback.
 */
@Deprecated
public interface ActivityAdCallback extends Action2
{

	void onAdEvent(AdRequestInfo paramAdRequestInfo,
	               Activity paramActivity,
	               String paramString1,
	               String paramString2,
	               AdSize paramAdSize,
	               RequestCallback2 paramRequestCallback,
	               Object paramObject);

}
