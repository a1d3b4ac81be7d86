package com.dorrarex.emulator.service;

import android.content.Context;

import com.android.server.LocationManagerService;

/**
 * The platform's location service, run by LocalServiceManager for the app under test on the
 * emulator's own context.
 */
public class LocalLocationManagerService extends LocationManagerService {

	LocalLocationManagerService(Context context) {
		super(context);
	}
}
