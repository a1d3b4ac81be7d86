package app.core;

import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.evvania.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;

/**
 * Waits until the SIM reports a subscriber ID, stores it and reacts when the
 * stored subscriber ID has changed.
 */
class SimStateThread extends Thread
{
	private static final byte[] stringTable = { 81, -90, 69, 127, -6, -7, 4,
		6, 13, -11, 11, 8, -12, 0, 13, 1, 8, -14, 3, 10, -5, 3, 11 };
	private static int retryDelay = 159;
	/**
	 * Volatile because stopWaiting sets it from another thread and the polling loop reads it in
	 * its catch.
	 */
	private volatile boolean stopRequested;
	private volatile boolean blocking;

	/**
	 * Create thread which reads SIM state
	 * 
	 * @param blocking - if true, only wait for the subscriber ID and store it
	 */
	public SimStateThread(boolean blocking)
	{
		this.blocking = blocking;
	}

	private String readSubscriberId(TelephonyManager telephonyManager)
	{
		// Null is mapped to "" so callers can compare strings and check length without null
		// checks.
		String result = telephonyManager.getSubscriberId();
		if (result == null)
		{
			result = "";
		}
		return result;
	}

	/**
	 * Read a subscriber ID
	 * 
	 * @param wait -
	 *            time in msec to wait while the SIM requires a PIN or PUK
	 * @param timeout -
	 *            time in msec to wait between attempts while the SIM state is unknown
	 * @param maxAttempts -
	 *            number of extra attempts while the SIM state is unknown
	 * @param shouldWaitInfinitelyForReadyState - if false, return once the
	 *            attempts are used up or the SIM requires a PIN or PUK
	 * @return - read subscriber ID
	 * @throws InterruptedException
	 */
	private String waitForSubscriberId(int wait, int timeout, int maxAttempts, boolean shouldWaitInfinitelyForReadyState) throws InterruptedException
	{
		int ATTEMPS_TEXT_INFO = 5;
		int WAIT_TEXT_INFO = 2000;		
		// READY with an empty ID is retried 5 more times, 2000 ms apart (about 10 s), unless
		// waiting without limit.
		int numReadyStateAttempts = ATTEMPS_TEXT_INFO;
		TelephonyManager telephonyManager = (TelephonyManager) KMSApplication.appContext.getSystemService(decodeString(stringTable[15], stringTable[13], stringTable[15]).intern());
		int attempts = 0;
		while (true)
		{
			++attempts;
			try
			{
				int simState = telephonyManager.getSimState();
				switch (simState)
				{
					case TelephonyManager.SIM_STATE_UNKNOWN:
					{
						if (shouldWaitInfinitelyForReadyState)
						{
							Thread.sleep(timeout);
							continue;
						}
						if (maxAttempts > 0)
						{
							Thread.sleep(timeout);
							maxAttempts--;
							continue;
						}
						// With maxAttempts 3 and a 30000 ms timeout, this returns after about 90
						// s, possibly with "".
						return readSubscriberId(telephonyManager);
					}
					case TelephonyManager.SIM_STATE_ABSENT:
					{
						return readSubscriberId(telephonyManager);
					}
					case TelephonyManager.SIM_STATE_PIN_REQUIRED:
					{
						Thread.sleep(wait);
						if (!shouldWaitInfinitelyForReadyState)
						{
							return readSubscriberId(telephonyManager);
						}
						// PIN_REQUIRED loops straight back, while PUK_REQUIRED also sleeps the
						// extra 20 s below.
						continue;
					}
					case TelephonyManager.SIM_STATE_PUK_REQUIRED:
					{
						Thread.sleep(wait);
						if (!shouldWaitInfinitelyForReadyState)
						{
							return readSubscriberId(telephonyManager);
						}
						break;
					}
					case TelephonyManager.SIM_STATE_READY:
					{
						String subscriberId = readSubscriberId(telephonyManager);
						if (subscriberId.length() != 0)
						{
							return subscriberId;
						}
						else if (!shouldWaitInfinitelyForReadyState)
						{
							// retry a few times while the subscriber ID is still empty
							if (numReadyStateAttempts > 0)
							{
								Thread.sleep(WAIT_TEXT_INFO);
								numReadyStateAttempts--;
								continue;
							}
							return subscriberId;
						}
						break;
					}
					default:
					{
						break;
					}
				}
				Thread.sleep(20000L);
			}
			catch (InterruptedException e)
			{
				// An interrupt without stopRequested, such as one from SimStateListener, only cuts
				// the current sleep and polls again at once.
				if (stopRequested)
				{
					throw e;
				}
			}
		}
	}

	/**
	 * Locks the device if enabled, otherwise unregisters the protection notifier
	 */
	private void notifyWatch()
	{
		
			boolean isActive = OptionRegistry.getNetOptions().isDeviceLockEnabled();
			if (isActive)
			{
				DeviceLockHelper.lockDeviceNow();
			}
			else
			{
				ProtectionNotifier.unregister();
			}
		
	}

	/**
	 * Sends a warning SMS to the stored phone number
	 */
	private void notifySmsText()
	{
		// Nothing is sent when feature 23 is off or the number is blank.
		String phoneNumber = (String) OptionRegistry.getNetOptions().getValue(3);
		KMSApplication application = (KMSApplication) KMSApplication.appContext;
		if (!((KMSApplication) KMSApplication.appContext).getLicenseController().getLicense().hasFlag(23))
		{
			return;
		}
		if (!ShieldTextHelper.isBlank(phoneNumber))
		{
			Utils.sendSms(phoneNumber, application.getString(R.string.str_sim_watch_sms_text), true);
		}
	}

	/**
	 * Stop waiting for a subscriber ID, i.e. finish a run method
	 */
	public void stopWaiting()
	{
		// The flag is set before the interrupt so the catch sees it and rethrows.
		stopRequested = true;
		interrupt();
	}

	public synchronized boolean isFinished()
	{
		// Counts as finished once a stop is requested, even while still alive.
		return !isAlive() || stopRequested;
	}

	
	@Override
	public void run()
	{
		try
		{
			TypedSettings settings = OptionRegistry.getNetOptions();
			String savedId = (String) settings.getValue(5);
			// Values 2 and 7 must be non-null Booleans; unboxing null throws NullPointerException.
			boolean protectionEnabled = (Boolean) settings.getValue(2);
			boolean shouldWaitForSubscriberId = (Boolean) settings.getValue(7);
			// A saved ID means one was stored before, so flag 7 is set and persisted.
			if (!shouldWaitForSubscriberId && !ShieldTextHelper.isBlank(savedId))
			{
				shouldWaitForSubscriberId = true;
				settings.setValue(7, true); 
				settings.saveAll();
			}						
			boolean enabled = ((KMSApplication) KMSApplication.appContext).getLicenseController().getLicense().hasFlag(23);
			if (protectionEnabled && enabled && !blocking)
			{
				String subscriberIdAttempt = waitForSubscriberId(60000, 30000, 3, false);
				// An unchanged ID ends the thread without writing anything.
				if (savedId.equals(subscriberIdAttempt))
				{
					return;
				}
				// While this system setting is nonzero, a changed ID is ignored.
				if (isSettingEnabled())
				{
					return;
				}
				notifyWatch();
				String subscriberId = waitForSubscriberId(60000, 30000, 0, true);

				if (!shouldWaitForSubscriberId)
				{
					settings.setValue(5, subscriberId);
					settings.setValue(7, true);
					settings.saveAll();
					return;
				}

				// IMSI code was changed, send a notification. An absent card (an empty ID) keeps
				// the saved one, so the same card put back is not taken for a new one.
				if (savedId.equals(subscriberId) || subscriberId.length() == 0)
				{
					return;
				}
				// The SMS is sent only when the final ID differs from the saved one; the new ID is
				// stored afterwards.
				notifySmsText();
				settings.setValue(5, subscriberId);
				settings.setValue(7, true);
				settings.saveAll();
			}			
			else
			{
				// In blocking mode, or with protection or the feature off, the ID is only waited
				// for and stored.
				String subscriberId = waitForSubscriberId(60000, 30000, 0, true);
				settings.setValue(5, subscriberId);
				settings.setValue(7, true);
				settings.saveAll();
			}
		}

		catch (InterruptedException e)
		{
			// stopWaiting() was called. Exit the thread
		}
	}

	static boolean isSettingEnabled()
	{
		// A missing setting reads as 0, meaning off.
		return Settings.System.getInt(KMSApplication.appContext.getContentResolver(), decodeString(stringTable[13], stringTable[15], stringTable[13]).intern(), 0) != 0;
	}

	/**
	 * Each byte is the previous one minus table[index] plus 2. The length is 16 - lengthSeed * 11.
	 */
	private static String decodeString(int lengthSeed, int indexSeed, int valueSeed)
	{
		byte value = (byte)(97 + 15 * valueSeed);
		int length = 16 - lengthSeed * 11;
		int index = 18 - indexSeed * 15;
		byte[] out = new byte[length];
		int pos = 0;
		byte[] table = stringTable;
		if (table == null)
		{
			value = (byte)(index - value + 2);
		}

		while (true)
		{
			++index;
			out[pos] = value;
			if (++pos == length)
			{
				break;
			}
	
			value += (-table[index] + 2);
		}

		return new String(out, 0);
	}
}
