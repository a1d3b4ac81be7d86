/*
 * Waits for the phone to be in service and then interrupts an unfinished SimStateThread, cutting
 * short whatever sleep it is in. If the telephony monitor already exists, the constructor
 * registers with CallSmsGuard at once; otherwise it adds itself as an init listener, and isActive
 * does the registration when it is called. accept returns false unless CallSmsGuard's current
 * service state is in service. unregister removes the listener only once that registration has
 * happened.
 */
package app.core;

import android.telephony.ServiceState;

import com.evvania.kmsshared.KMSApplication;

/**
 * Interrupts the waiting SIM state thread once the phone is in service.
 */
public class SimStateListener implements ServiceStateFilter, StateQuery
{
	private CallSmsGuard telephony;
	private final SimStateThread poller;

	public SimStateListener(SimStateThread reader)
	{
		poller = reader;
		KMSApplication application = (KMSApplication) KMSApplication.appContext;
		if (application.getTelephonyMonitor() == null)
		{
			application.addInitListener(this);
		}
		else
		{
			telephony = AppRoot.getCallSmsGuard();
			telephony.addStateListener(this);
		}		
	}

	public void unregister()
	{
		if (telephony != null)
		{
			telephony.removeStateListener(this);
		}
	}

	@Override
	public boolean isActive()
	{
		telephony = AppRoot.getCallSmsGuard();
		telephony.addStateListener(this);
		return true;
	}

	@Override
	public boolean isAvailable()
	{
		return true;
	}	
	
	@Override
	public boolean accept(ServiceState state)
	{
		if (telephony.getServiceState() == null || telephony.getServiceState().getState() != ServiceState.STATE_IN_SERVICE)
		{
			return false;
		}
		
		if (poller != null && !poller.isFinished())
		{
			poller.interrupt();
		}
		return true;
	}
}
