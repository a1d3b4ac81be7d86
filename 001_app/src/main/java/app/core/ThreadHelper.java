package app.core;

/**
 * Starts the SIM state thread and keeps a single listener for it.
 */
public class ThreadHelper
{
	private static volatile ThreadHelper instance;
	private volatile SimStateThread poller;
	private static SimStateListener listener;

	public static synchronized ThreadHelper getInstance()
	{
		if (instance == null)
		{
			instance = new ThreadHelper();
		}
		return instance;
	}

	public void startBlocking()
	{
		startPolling(true);
	}

	public void startNonBlocking()
	{
		startPolling(false);
	}

	/**
	 * A non-blocking start is skipped while a thread runs. A blocking start stops and joins it
	 * first.
	 */
	public void startPolling(boolean blocking)
	{
		synchronized (this)
		{
			// Do not create another thread if the subscriber ID is not found yet
			SimStateThread instance = poller;
			if (instance != null && !instance.isFinished())
			{
				if (!blocking)
				{
					return;
				}
				else
				{
					instance.stopWaiting();
					try
					{
						// An interrupt during join is swallowed and a new thread starts anyway.
						instance.join();
					}
					catch (InterruptedException e)
					{
					}
				}
			}
			poller = new SimStateThread(blocking);
			poller.setPriority(10);
			poller.start();
			// Only one listener is kept; the previous one is unregistered first.
			if (listener != null) 
			{
				listener.unregister();
			}
			listener = new SimStateListener(poller);
		}
	}
}
