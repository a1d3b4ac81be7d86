/*
 * Runs as a background task that registers with, or creates, an account on a remote portal,
 * blocking its thread while UcpAccountClient callbacks arrive on other threads. run fetches the
 * client, waits until the connection is Unregistered (asking the controller to reset the account
 * first), fetches the client again, then sends the create or register request and waits for
 * onResult, onError or onProgress2 to record a result. Cancellation and the unregister wait share
 * connectionLock, and results share resultLock. The outcome goes out through sendMessageWithArg
 * with what 2 and arg 0 on success or -1 on failure.
 */
package com.evvania.runningtask;

import com.google.android.apps.analytics.easytracking.GA;
import com.google.android.c2dm.GcmRegistrationIntentService;
import com.dorrarex.components.ucp.UcpConnectionStatus;
import com.evvania.kmsshared.KMSApplication;

import java.util.Date;

import app.core.AccountEventListener;
import app.core.ActivationCodeManager;
import app.core.AntiThiefManager;
import app.core.AppRoot;
import app.core.HandlerListenerSet;
import app.core.OptionRegistry;
import app.core.Refreshable2;
import app.core.TaskNotifier;
import app.core.TypedSettings;
import app.core.UcpAccountClient;
import app.core.UcpHelper;
import app.core.UcpMobileController;
import app.core.UcpPreferences;
import app.core.UcpStatusListener;

public class ConnectToUcpTask extends HandlerListenerSet implements
		AccountEventListener, UcpStatusListener
{
	private static int key = 64;
	/**
	 * Read only by decodeText to build the exception messages.
	 */
	private static final byte[] encodedBytes = { 118, 22, 95, -35, 34, 8, -10, 25, -88, 85, -10, 5, -7, -68, 88,
			-21, 19, -82, 70, 20, -20, 3, 1, 0, 2, 0, 31, 14, -10, 3, 8, 1, -6, 0, 31, 14, 1, 2, 6, -83, 86, -6, 5,
			-12, 3, 3, 11, 2, -14, 14, -81, 71, 13, -2, -1, -76, 54, -17, 14, -33 };
	/**
	 * Set by the constructor: the two-argument form registers an existing account and the
	 * three-argument form creates one.
	 */
	private final boolean createAccount;
	private boolean cancelRequested;
	private String password;
	private boolean notifyOnCreate;
	private String username;
	private UcpAccountClient ucpClient;
	/**
	 * Stays -1 unless onResult runs, which sets 1 on success and 0 otherwise; onError and
	 * onProgress2 set it back to -1.
	 */
	private volatile int resultStatus = -1;
	private volatile int resultCode;
	private volatile Date eventDate;
	private volatile boolean resultReady = false;
	private final Object connectionLock = new Object();
	private final Object resultLock = new Object();
	/**
	 * Non-null only inside waitForUcpRegistration, and cancel notifies connectionLock only while
	 * it is set.
	 */
	Refreshable2 pendingRequest;

	/**
	 * Exposes the lock that cancel and waitForUcpRegistration notify and wait on.
	 */
	public static Object getConnectionLock(ConnectToUcpTask task)
	{
		return task.connectionLock;
	}

	public ConnectToUcpTask(String username, String password)
	{
		this.createAccount = false;
		this.username = username;
		this.password = password;
	}

	public ConnectToUcpTask(String username, String password,
			boolean notifyOnCreate)
	{
		this.createAccount = true;
		this.username = username;
		this.password = password;
		this.notifyOnCreate = notifyOnCreate;
	}

	@Override
	public int init()
	{
		return 1;
	}

	@Override
	public int run()
	{
		KMSApplication application = KMSApplication.getInstance();
		Exception ex = null;
		try
		{
			prepareAccountClient(application);
			waitForUcpRegistration();
			// Called again after the wait, so a cancel made during the wait is caught before the
			// account request and ucpClient is read anew.
			prepareAccountClient(application);
			performAccountAction();
		}
		catch (ConnectToUcpTask.OperationCancelledException cancelledException)
		{
			ex = cancelledException;

		}
		catch (ConnectToUcpTask.UcpUnregisterException unregisterException)
		{
			ex = unregisterException;

		}
		catch (InterruptedException interruptedException)
		{
			// An interrupt is only printed, so the outcome then depends on whether a result was
			// already recorded.
			interruptedException.printStackTrace();
		}
		int resultCode;
		int resultStatus = -1;
		Date eventDate = null;
		// Copies the three fields under one lock, so code, status and date come from the same
		// setResult call.
		synchronized (this.resultLock)
		{
			resultCode = this.resultCode;
			resultStatus = this.resultStatus;
			eventDate = this.eventDate;
		}

		// Success needs no exception and a status from onResult; onResult(false, d), for example,
		// leaves status 0 and still reports arg 0 with status 0.
		if ((ex == null) && (resultStatus != -1))
		{
			sendMessageWithArg(2, 0, resultStatus, eventDate);
			UcpMobileController.getInstance().updateStatus();
			UcpMobileController.getInstance().getLicenseClient().publishLicenseInfo();
			return 0;
		}
		sendMessageWithArg(2, -1, resultCode, ex);
		return -1;
	}

	private void prepareAccountClient(KMSApplication application)
	{
		synchronized (this.connectionLock)
		{
			checkCancelled();
			this.ucpClient = application.getUcpAccountManager();
		}
	}

	public void performAccountAction() throws InterruptedException, ConnectToUcpTask.OperationCancelledException
	{
		// Listeners are added before the request is sent, so no callback is missed, and finally
		// removes them even on timeout or cancel.
		this.ucpClient.addConnectionListener(this);
		this.ucpClient.addAccountListener(this);
		try
		{
			if (this.createAccount)
				doCreateAccount();
			else
				doRegisterAccount();
			AntiThiefManager antiThiefManager = KMSApplication.getAntiThiefManager();
			if (this.resultCode == 0)
			{
				if ((antiThiefManager != null) && (antiThiefManager.isStarted()))
				{
					antiThiefManager.startSync();
				}
				UcpHelper.cancelNotification();
			}
		}
		finally
		{
			this.ucpClient.removeConnectionListener(this);
			this.ucpClient.removeAccountListener(this);
		}
	}

	private void waitForUcpRegistration() throws InterruptedException, ConnectToUcpTask.UcpUnregisterException
	{
		// Skipped when the client is already Unregistered; otherwise setAccount is asked to reset
		// it and the thread waits once, up to 60 s, on connectionLock.
		if (UcpConnectionStatus.Unregistered != this.ucpClient.getConnectionStatus())
		{
			TaskNotifier request = new TaskNotifier(this);
			try
			{
				synchronized (this.connectionLock)
				{
					checkCancelled();
					this.pendingRequest = request;
				}
				UcpMobileController.getInstance().setAccount(request);
				synchronized (this.connectionLock)
				{
					boolean b = UcpConnectionStatus.Unregistered != this.ucpClient.getConnectionStatus();
					if (b)
						this.connectionLock.wait(60000L);
				}
				// The check after the wait reads the sync options rather than ucpClient, and
				// throws UcpUnregisterException if they still show a registered account.
				if (OptionRegistry.getSyncOptions().getConnectionStatus() != UcpConnectionStatus.Unregistered)
				{
					byte seed;
					throw new ConnectToUcpTask.UcpUnregisterException(
							decodeText(seed = encodedBytes[22], seed | 0xe, encodedBytes[23]).intern());
				}
			}
			finally
			{
				synchronized (this.connectionLock)
				{
					this.pendingRequest = null;
				}
			}
		}
	}

	private void doCreateAccount() throws ConnectToUcpTask.OperationCancelledException, InterruptedException
	{
		this.ucpClient.createNewAccount(this.username, this.password, this.notifyOnCreate);
		waitForResult();
	}

	private void doRegisterAccount() throws ConnectToUcpTask.OperationCancelledException, InterruptedException
	{
		this.ucpClient.registerAccount(this.username, this.password);
		waitForResult();
	}

	private void waitForResult() throws ConnectToUcpTask.OperationCancelledException, InterruptedException
	{
		long waitTime = 60000L;
		long beginTime = System.currentTimeMillis();
		synchronized (this.resultLock)
		{
			waiting:
			{
				// A result recorded before this point skips the wait entirely.
				if (!this.resultReady)
				{
					do
					{
						this.resultLock.wait(waitTime);
						// A wake-up ends the wait only when the client reports Connected;
						// otherwise the elapsed time is subtracted, so waking after 20 s of the
						// 60000 ms leaves 40000 ms. Once the time runs out,
						// OperationCancelledException is thrown.
						if (this.ucpClient.getConnectionStatus() == UcpConnectionStatus.Connected)
							break waiting;
						long currentTime = System.currentTimeMillis();
						waitTime -= currentTime - beginTime;
						beginTime = currentTime;
					}
					while (waitTime > 0L);
					byte seed;
					throw new OperationCancelledException(
							decodeText(seed = encodedBytes[23], seed, encodedBytes[24]).intern());
				}
			}
		}
		handleResultSuccess();
	}

	private void handleResultSuccess()
	{
		// Status 1 comes only from onResult(true); it then refreshes activation codes and blocks
		// up to 60 s for them.
		if (this.resultStatus == 1)
		{
			ActivationCodeManager actCodeMgr = ActivationCodeManager.getInstance();
			actCodeMgr.refreshActivationCodes();
			actCodeMgr.await(60000L);
		}
	}

	@Override
	public void cancel()
	{
		// The flag takes effect at the next checkCancelled, in prepareAccountClient or before the
		// unregister wait.
		synchronized (this.connectionLock)
		{
			this.cancelRequested = true;
			if (this.pendingRequest != null)
			{
				this.connectionLock.notify();
			}
		}
	}

	@Override
	public boolean isRunning()
	{
		return true;
	}

	@Override
	public void onStatusChanged(UcpConnectionStatus status)
	{
		if (status == UcpConnectionStatus.Connected)
		{
			// Asks for an account status update, then posts a message with what -1.
			this.ucpClient.requestAccountStatusUpdate();
			sendMessage(-1, 0, 0);
		}
	}

	@Override
	public void onResult(boolean success, Date eventDate)
	{
		// Settings are saved before setResult, so the waiting thread sees them already written
		// when it wakes.
		TypedSettings pref = OptionRegistry.getNetOptions();
		pref.setOption19(this.username);
		pref.setOption25(pref.getEmail());
		pref.saveAll();
		UcpPreferences ucpPrefs = OptionRegistry.getSyncOptions();
		synchronized (UcpPreferences.class)
		{
			ucpPrefs.setLicenseValid(true);
			ucpPrefs.setNotified(false);
			ucpPrefs.saveAll();
		}
		// The issues read the portal state just saved (skipped, disconnected), as after a setup.
		AppRoot.getStateMonitor().refresh();
		GcmRegistrationIntentService.register();
		synchronized (this.resultLock)
		{
			setResult(0, success ? 1 : 0, eventDate);
		}
		KMSApplication.sTracker.trackEvent(19);
		GA.難經本義(false, this.createAccount);
	}

	@Override
	public void onError(int erroCode)
	{
		synchronized (this.resultLock)
		{
			// Stores the error as resultCode with status -1, so run reports failure with that
			// code.
			setResult(erroCode, -1, null);
		}
	}

	@Override
	public void onProgress2(int progressCode)
	{
		synchronized (this.resultLock)
		{
			// Treated like onError: the waiter wakes with status -1 and the code is reported as a
			// failure.
			setResult(progressCode, -1, null);
		}
	}

	// Must be called while holding resultLock.
	private void setResult(int resultCode, int resultStatus, Date eventDate)
	{
		// resultReady lets waitForResult skip waiting when the callback arrives before it starts.
		this.resultReady = true;
		this.resultCode = resultCode;
		this.resultStatus = resultStatus;
		this.eventDate = eventDate;
		this.resultLock.notify();
	}

	private void checkCancelled()
	{
		try
		{
			if (this.cancelRequested)
			{
				byte seed;
				throw new ConnectToUcpTask.OperationCancelledException(
						decodeText(encodedBytes[22], seed = encodedBytes[46], seed - 2).intern());
			}
		}
		catch (Throwable throwable)
		{
			// Rethrows the checked OperationCancelledException through sneakyThrow, so this method
			// needs no throws clause while run can still catch it.
			throw sneakyThrow(throwable);
		}
	}

	// Decodes a string from the encoded byte table.
	private static String decodeText(int offset, int seed, int shift)
	{
		// Builds 27 - 2 * shift bytes: the first is 68 - offset, and each later one adds the next
		// table byte, starting at seed * 2 + 4, minus 1. Callers intern the result.
		int i = 0;
		int length = 27 - shift * 2;
		byte[] byteArray = encodedBytes;
		int stateSeed = 68 - offset;
		int index = seed * 2 + 4;
		byte[] result = new byte[length];
		int byteLength = length - 1;
		if (byteArray == null)
		{
			int previous = index;
			index++;
			stateSeed = previous + stateSeed - 1;
		}

		for (;;)
		{

			result[i] = (byte) stateSeed;
			if (i++ == byteLength)
				return new String(result, 0);
			byte b = byteArray[index];
			index++;
			stateSeed = stateSeed + b - 1;
		}
	}

	// Throws a checked exception without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

	/**
	 * Thrown when the sync options still show a registered account after the wait.
	 */
	static class UcpUnregisterException extends Exception
	{
		private static final long serialVersionUID = 1L;

		public UcpUnregisterException(String message)
		{
			super(message);
		}
	}

	/**
	 * Thrown both for a cancel and for a result timeout; an inner class, so each instance holds a
	 * reference to its task.
	 */
	class OperationCancelledException extends Exception
	{
		private static final long serialVersionUID = 1L;

		public OperationCancelledException(String message)
		{
			super(message);
		}
	}
}
