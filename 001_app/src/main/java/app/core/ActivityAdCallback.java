/*
 * Declares a deprecated custom-event contract whose single method receives a banner listener, the
 * hosting activity, two strings, an ad size, a mediation request and an extra object.
 */
package app.core;

import android.app.Activity;

import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEvent;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

@Deprecated
public interface ActivityAdCallback extends CustomEvent
{

	void onAdEvent(CustomEventBannerListener paramAdRequestInfo,
	               Activity paramActivity,
	               String paramString1,
	               String paramString2,
	               AdSize paramAdSize,
	               MediationAdRequest paramRequestCallback,
	               Object paramObject);

}
