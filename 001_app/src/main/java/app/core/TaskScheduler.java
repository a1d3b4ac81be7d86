/*
 * Runs at most one Task in each of three slots, each on its own Worker thread. start rejects a
 * busy slot with status -2 and then calls init. Only an init result of 1 fills the slot and starts
 * the worker; otherwise the result has a null thread and status 0. The worker frees the slot when
 * run returns, and addHandler sets and notifies the slot's flag after attaching a handler, which
 * releases a task blocked on that flag.
 */
package app.core;

import android.os.Handler;

import java.util.concurrent.atomic.AtomicBoolean;

public class TaskScheduler {
	static class Slot {
		public Task task = null;
		public int status = 0;
        public boolean busy = false;
        public AtomicBoolean flag;
	}

	public static class StartResult {
		public Thread thread;
		public int status;
	}

	private Slot[] slots;

	public TaskScheduler() {
		// slotId must be 0, 1 or 2; any other value throws ArrayIndexOutOfBoundsException.
		slots = new Slot[3];
		for (int i = 0; i < 3; i++) {
			slots[i] = new Slot();
		}
	}

	public synchronized StartResult start(int slotId, Task task, int status, AtomicBoolean atomicBoolean) {
		StartResult result = new StartResult();

		if (slots[slotId].busy) {
			result.status = -2;
			return result;
		}

		// Status 0 means success only when thread is non-null, because a failed init also leaves
		// status at 0.
		if (task.init() == 1) {
			fillSlot(slotId, task, status, atomicBoolean);
            result.thread = new Worker(slotId);
            result.thread.start();
            result.status = 0;
		}

		return result;
	}

	public boolean isBusy(int slotId) {
		return slots[slotId].busy;
	}
	
	public boolean isSlotRunning(int slotId) {
		return slots[slotId].busy ? slots[slotId].task.isRunning() : false;
	}
	
	public boolean addHandler(int slotId, Handler handler) {
		boolean result = false;
		// Checks task, not busy, so a finished task kept in its slot still receives the handler.
		if (slots[slotId].task != null) {
			result = slots[slotId].task.addHandler(handler);
			if (slots[slotId].flag != null) {
				synchronized (slots[slotId].flag) {
					// Set inside the monitor so a waiter that re-checks the flag sees true when
					// notify wakes it.
					slots[slotId].flag.set(true);
					slots[slotId].flag.notify();
				}
			}
		}
		return result;
	}

	private void fillSlot(int slotId, Task task, int status, AtomicBoolean atomicBoolean) {
		slots[slotId].busy = true;
		slots[slotId].task = task;
		slots[slotId].status = status;
        slots[slotId].flag = atomicBoolean;
	}

	public synchronized boolean cancel (int slotId) {
		if (!slots[slotId].busy) {
			return false;
		}

		// Only forwards to the task; the slot stays busy until its worker returns.
		slots[slotId].task.cancel();
		return true;
	}

	class Worker extends Thread {
		private int slotId;

		public Worker (int slotId) {
			this.slotId = slotId;
		}

		public void run() {
			slots[slotId].task.run();
			// status 1 means the task is released once it has finished
			if (slots[slotId].status == 1) {
				// For any other status the finished task stays in the slot, still reachable
				// through addHandler.
				slots[slotId].task = null;
			}
			slots[slotId].status = 0;
			slots[slotId].busy = false;
		}
	}
}
