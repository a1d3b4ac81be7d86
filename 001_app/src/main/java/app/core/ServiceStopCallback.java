/*
 * Runnable that asks a CampaignTrackingService to stop itself for one start id and, only if the
 * stop succeeds, logs a message built at run time at level 2 through AdLogger.
 */
package app.core;

import com.google.android.gms.analytics.CampaignTrackingService;

public class ServiceStopCallback implements Runnable
{

	private static final byte[] encodedTable = {109, 31, 28, 9, 39, 7, 3, -17, 13, 2, -74, 69, 0, 14, 5, -13, 10, 0, 9,
	                                            -76, 68, 18, -1, -12, 5, 1, 0, 20, 3, -82, 82, 4, -1, -10, 4, 16, 2,
	                                            -12, 1};

	private static int unusedFlag = 22;

	final CampaignTrackingService service;
	final int startId;
	final AdLogger callback;


	public ServiceStopCallback(CampaignTrackingService service, int startId, AdLogger callback)
	{
		this.service = service;
		this.startId = startId;
		this.callback = callback;
	}


	/**
	 * Builds a string of first * 2 + 36 bytes starting from 73 - third * 3, adding each next table
	 * entry minus 2, with reads starting at index 4 - second * 3.
	 */
	private static String decodeResString(int first, int second, int third)
	{
		byte[] table = encodedTable;
		int pos = 0;
		int length = first * 2 + 36;
		int index = 3 - second * 3;
		int value = 73 - third * 3;
		byte[] buffer = new byte[length];
		int last = length - 1;
		if (table == null)
		{
			value = index + last - 2;
		}
		while (true)
		{
			index++;
			buffer[pos] = (byte) value;
			if (pos++ == last)
			{
				return new String(buffer, 0);
			}
			value = value + table[index] - 2;
		}
	}


	@Override
	public void run()
	{

		// stopSelfResult returns false when startId is not the most recent start request; in that
		// case the service keeps running and nothing is logged.
		final boolean stopped = this.service.stopSelfResult(this.startId);

		if (stopped)
		{

			final byte b = encodedTable[12];
			this.callback.log(2, decodeResString(b, b, b).intern(), stopped, null, null);

		}

	}

}
