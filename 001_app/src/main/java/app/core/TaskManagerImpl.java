/*
 * Process-wide singleton that, once initialized with an enabled license, owns a ContentManager and
 * fetches content references in the background. initialize either triggers an update at once, when
 * the last sync plus the expiry interval has passed, or asks the scheduler for the next tick.
 * triggerUpdate runs a SyncTask thread when the network is ready and otherwise parks one in
 * pendingTask, which the registered NetworkReceiver starts on the next broadcast that finds the
 * network ready. The synchronized methods guard on running, and the unsynchronized ones check for
 * a null worker.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import com.dorrarex.components.ipm.ContentReference;
import com.dorrarex.components.ipm.IpmServiceImpl;
import com.evvania.kmsshared.Utils;

import java.io.IOException;
import java.util.Date;
import java.util.List;

public class TaskManagerImpl implements TaskManager {
	private TaskManagerImpl() {}
	
	/**
	 * Creates the single instance on the first call and returns that same instance afterwards.
	 */
	public static TaskManager getInstance() {
		if (instance == null)
			instance = new TaskManagerImpl();
		
		return instance;
	}

	@Override
	public synchronized void initialize(Context context, ScheduleTimes ruleChecker, IntCallback2 tick, int requestId, int secondsDay, StatusCheck readySet, LicenseDataHolder license, RequestProvider provider, StreamOpener streamOpener, ListenerHolder3 timeHandler, DiagnosticLogger logger) {
		// A disabled license makes the call a no-op, which leaves running false so that the other
		// methods stay inert.
		LicenseData2 data = license.getData();
		if (!data.isEnabled())			
			return;
		
		// Calls made while already running are ignored, so the collaborators from the first
		// successful call stay in place.
		if (!running) {
			contentSource = createContentSource(context, license, streamOpener, logger);
			this.context = context;
			this.settings = license;
			this.scheduler = tick;
			this.requestId = requestId;
			networkState = readySet;
			request = provider;
			this.logger = logger;
			worker = new ContentManager(tick, secondsDay, ruleChecker, license, new IpmFileStorage(context), timeHandler, logger);
			worker.reload();
			
			running = true;
			// running must already be true at this point, because triggerUpdate returns early
			// otherwise.
			if (isUpdateDue())
				triggerUpdate();
			else
				tick.onEvent(this.requestId);
			
			receiver = new NetworkReceiver();
			// The receiver is registered after the first update decision, so a task deferred by
			// that triggerUpdate waits for a later broadcast.
			this.context.registerReceiver(receiver, new IntentFilter(decodeString(encodedKey[0], encodedKey[0], encodedKey[6]).intern()));
		}
	}

	@Override
	public synchronized void shutdown() {
		if (running) {
			worker.init();
			// Clearing worker makes refresh and getLastRunTime return without doing anything,
			// since they read this field without the lock.
			worker = null;
			
			running = false;
		}
	}

	@Override
	public synchronized List<InAppMessage> getPendingItems() {
		// Returns null, not an empty list, when not running.
		return running ? worker.getActiveMessages() : null;
	}

	@Override
	public synchronized void handleEvent(LicenseDetails eventData) {
		if (running)
			worker.onEvent(eventData);
	}

	/**
	 * Replaces any task already parked, so at most one sync waits for the network.
	 */
	private void deferTask() {
	    synchronized (lock) {
	        pendingTask = new SyncTask();
	    }
	}

	@Override
	public synchronized void triggerUpdate() {
	    if (!running) {
	        return;
	    }
	    
	    // The scheduler is notified before the network check, so it hears of the change whether
	    // the sync runs now or is deferred.
	    scheduler.onChanged(requestId);
	    if (!networkState.isReady()) {
	        deferTask();
	    } else {
	        // Runs on a new named thread, so the synchronized caller returns without waiting on
	        // network I/O.
	        new Thread(new SyncTask(), decodeString(encodedKey[6], encodedKey[6], encodedKey[0]).intern()).start();
	    }
	}

	@Override
	public void refresh() {
	    // Copying the field into a local means a concurrent shutdown that nulls it cannot cause a
	    // null dereference between the check and the call.
	    final ContentManager jobManager = worker;
	    if (jobManager != null) 
	    	jobManager.processDueMessages();
	}

	@Override
	public Date getLastRunTime() {
	    final ContentManager jobManager = worker;
	    return jobManager != null ? jobManager.getNextScheduledDate() : null;
	}

	private boolean isUpdateDue() {
	    // lastSeen is in seconds and is scaled to milliseconds, while expiry is used as
	    // milliseconds; for example, lastSeen of 1000 s and expiry of 60000 ms make an update due
	    // once the clock passes 1,060,000 ms.
	    LicenseData2 data = settings.getData();
	    long interval = data.getExpiry();
	    long lastSync = data.getLastSeen() * 1000L;
	    Date today = new Date();
	    return today.getTime() > (lastSync + interval);
	}

	@Override
	public synchronized void pause() {
	    if (running) 
	    	worker.recheckMessages();
	}
	
	/**
	 * A revoked license selects MaterialService and any other license selects IpmServiceImpl; the
	 * choice is made once per successful initialize.
	 */
	private static ContentSource createContentSource(Context context, LicenseDataHolder license, StreamOpener streamOpener, DiagnosticLogger logger) {
		LicenseData2 data = license.getData();
		return (data.isRevoked()) 
			? new MaterialService(context, license, streamOpener, logger) 
			: new IpmServiceImpl(context, license, streamOpener, logger);
	}
	
	// Decodes an embedded string from the key bytes.
	private static String decodeString(int offset, int base, int index) {
		// The length is 36 minus 23 times index, so only small index values give a positive
		// length; each step subtracts the key byte and then three.
		int length = 36 - index * 23;
		int nn = (85 + base * 12);
		byte[] keyBytes = encodedKey;
		int i = 0;
		int n = (offset * 12 + 4);
		byte[] result = new byte[length];
		
		int stop = (length - 1);
		
		if (keyBytes == null) {
				nn = stop - nn - 3;
				n++;
		}
		while (true) {	
			result[i] = (byte) nn;
			if (i == stop)
				break;			
			
			i++;
			
			nn += -keyBytes[n] + (-3);
			n++;
		}
		return new String(result, 0);
	}

	
	private NetworkReceiver receiver;

	private LicenseDataHolder settings;
	private ContentSource contentSource;
	private int requestId;
	private StatusCheck networkState;
	private RequestProvider request;
	private DiagnosticLogger logger;
	
	private volatile boolean running;
	/**
	 * Written only under lock, but also read without it in onReceive as a quick empty check before
	 * locking.
	 */
	private volatile Runnable pendingTask;
	
	/**
	 * Guards the handoff of pendingTask between deferTask and the receiver, separately from the
	 * instance monitor, so the receiver never waits on the synchronized methods.
	 */
	private final Object lock = new Object();
	
	private IntCallback2 scheduler;

	private ContentManager worker;

	private Context context;
		
	/**
	 * Read by decodeString; some entries also supply its arguments, such as those used for the
	 * broadcast filter and the sync thread name.
	 */
	private static final byte[] encodedKey = {
		(byte) 1, (byte) 9, (byte) -47, (byte) 80, (byte) -30,
		(byte) 9, (byte) 0, (byte) -22, (byte) 12, (byte) -16,
		(byte) 27, (byte) -23, (byte) -13, (byte) 10, (byte) 1,
		(byte) -6, (byte) -16, (byte) 7, (byte) -17, (byte) 0,
		(byte) 3, (byte) 2, (byte) 51, (byte) -67, (byte) 6,
		(byte) -18, (byte) 67, (byte) -56, (byte) -15, (byte) -2,
		(byte) -3, (byte) 61, (byte) -24, (byte) -15, (byte) -2,
		(byte) -3, (byte) 6, (byte) -1, (byte) -20, (byte) 8,
		(byte) -16, (byte) 10, (byte) -14, (byte) -8, (byte) -9,
		(byte) 25, (byte) -8, (byte) 4, (byte) -16, (byte) 4,
		(byte) -1				
	};
	
	private static int seedValue = 201;
	
	private static TaskManager instance;

	/**
	 * Inner receiver that reads the enclosing instance's networkState and pendingTask fields.
	 */
	class NetworkReceiver extends BroadcastReceiver {
		private NetworkReceiver() {}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (networkState.isReady()) {
				Runnable runnable = null;
				// Unlocked early exit; the locked re-check below ensures that only one broadcast
				// claims a parked task.
				if (pendingTask == null)
					return;					
				
				synchronized (lock) {
					if (pendingTask != null) {
						runnable = pendingTask;
						pendingTask = null;
					}
				}
				if (runnable != null)
					new Thread(runnable, decodeString(-1, 0, 0).intern()).start();
			}
		}
		
		// Decodes an embedded string from the key bytes.
		private static String decodeString(int offset, int base, int size) {
			int i = 0;
			// The output length is 13 plus twice size, and the first key byte read is at index
			// offset plus five, because of the pre-increment.
			int x = (85 + base * 2);
			byte[] keyBytes = keyBytes0;
			int count = (13 + size * 2);
			int n = offset + 4;
			byte[] result = new byte[count];
			if (keyBytes == null) {
				x = count - x - 1;
			}
			while (true) {				
				result[i++] = (byte) x;
				if (i == count)
					break;
				
				
				x += (-keyBytes[++n] + (-1));
			}
			
			return new String(result, 0);		
		}
		
		private static final byte[] keyBytes0 = {
			(byte) 87, (byte) -100, (byte) -83, (byte) 28, (byte) -28, (byte) 11, (byte) 2, (byte) -20, (byte) 14, (byte) -14, (byte) 29, (byte) -21, (byte) -11, (byte) 12, (byte) 3, (byte) -4		
		};
		
		private static int seed = 170;
	}
	
	/**
	 * Fetch job, run either at once by triggerUpdate or later by NetworkReceiver.
	 */
	class SyncTask implements Runnable {
		private SyncTask() {}

		@Override
		public void run() {	
			byte code = encodedKey1[23];
			// The wake lock is released in the finally block on every exit, including exceptions
			// that are not caught here.
			PowerManager.WakeLock wakeLock = DeviceIdentity.acquireWakeLock(context, decodeString(code, code, code).intern());
			try {
				// When updates are not allowed nothing is fetched, but the next tick is still
				// requested.
				if (Utils.isUpdateAllowed()) {
					ContentReference[] items = contentSource.fetchContent(request.buildRequest());
					// A null result leaves the worker's current references unchanged.
					if (items != null)
						worker.setReferences(items);
					logger.flush();
				}
				scheduler.onEvent(requestId);
			} catch (IOException e) {
				if (networkState.isReady())
					scheduler.onEvent(requestId);
				else {
					deferTask();
				}
			} finally {
				DeviceIdentity.releaseWakeLock(wakeLock);
			}
		}

		
		// Decodes an embedded string from the key bytes.
		private static String decodeString(int size, int base, int offset) {
			// The length is 21 minus four times size, and each step adds the next key byte plus
			// eight.
			int x = (73 - base * 2);
			byte[] keyBytes = encodedKey1;
			int n = 3 - offset * 2;
			int i = 0;
			int count = 21 - size * 4;
			byte[] result = new byte[count];
			int stop = (count - 1);
			if (keyBytes == null) {
				x += stop + 8;
			}
			while (true) {	
				result[i] = (byte) x;
				n++;
				if (i++ == stop) 
					break;
				
				x += keyBytes[n] + 8;
			}
			return new String(result, 0);
		}
		
		private static final byte[] encodedKey1 = {
			(byte) 58, (byte) 75, (byte) 111, (byte) -101, (byte) 31,
			(byte) -11, (byte) -22, (byte) 14, (byte) -13, (byte) -20,
			(byte) -11, (byte) 11, (byte) -23, (byte) 5, (byte) -27,
			(byte) 16, (byte) -30, (byte) 2, (byte) -14, (byte) -14,
			(byte) 5, (byte) -5, (byte) -20, (byte) 0			
		};
	    
		private static int seed1 = 105;
	}
}
