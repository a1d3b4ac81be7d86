package com.evvania.antitheft.gui;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Checks, before locate-by-SMS is switched on, that the device can find itself: a location
 * provider is on (isReady) and, while listening, a position arrives (waitFor).
 */
public class LocationWaiter implements LocationListener {
	private final LocationManager manager;
	private final CountDownLatch received = new CountDownLatch(1);

	private LocationWaiter(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationWaiter create(Context context, boolean listen) {
		LocationWaiter waiter = new LocationWaiter(context);
		if (listen) {
			waiter.listen();
		}
		return waiter;
	}

	private void listen() {
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			try {
				if (manager.isProviderEnabled(provider)) {
					manager.requestSingleUpdate(provider, this, Looper.getMainLooper());
				}
			} catch (SecurityException | IllegalArgumentException e) {
				// no permission or no such provider: that way gives no position
			}
		}
	}

	public boolean isReady() {
		return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
	}

	/** Whether a position arrived within the time. */
	public boolean waitFor(long millis) {
		try {
			return received.await(millis, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			return false;
		}
	}

	/** Stops listening: a screen gone before a position came needs none. */
	public void stop() {
		manager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		received.countDown();
		stop();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
