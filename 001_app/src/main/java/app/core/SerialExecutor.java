/*
 * Limits how many submitted Runnables run at once on a backing Executor. Waiting tasks sit in a
 * circular doubly linked ring reached through head, and started tasks sit in a second ring reached
 * through tail. Each enqueue and each onTaskFinished call starts at most one waiting task, and
 * only while activeCount is below maxThreads; a slot is released only when onTaskFinished receives
 * the finished task.
 */
package app.core;

import java.util.concurrent.Executor;

class SerialExecutor {
  private final Executor executor;
  private final Object lock = new Object();
  private final int maxThreads;
  private SerialTask head;
  private int activeCount = 0;
  private SerialTask tail = null;
  
  SerialExecutor(int execCount, Executor ex) {
    this.maxThreads = execCount;
    this.executor = ex;
  }
  
  /**
   * Defaults to eight concurrent tasks on WorkerPool's executor.
   */
  SerialExecutor() {
    this(8);
  }
  
  SerialExecutor(int execCount) {
    this(execCount, WorkerPool.getExecutor());
  }
  
  Job execute(Runnable r) {
    return enqueue(r, true);
  }
  
  /**
   * With first true, the task becomes head and is taken next; with false, it is linked just after
   * head, which puts it last in take order, e.g. head A plus B added with false runs A, then B.
   */
  Job enqueue(Runnable r, boolean first) {
    SerialTask task = new SerialTask(r);
    synchronized (lock) {
      head = task.link(head, first);
    }
    
    run();
    return task;
  }
  
  private void run() {
    onTaskFinished(null);
  }

  void onTaskFinished(SerialTask task) {
    final SerialTask toRun;
    // submit a new task directly from the queue
    synchronized(lock) {
      if (task != null) {
        tail = task.unlink(tail);
        activeCount--;
      }
      // Takes nothing when every slot is busy, leaving the waiting ring unchanged.
      toRun = activeCount >= maxThreads ? null : head;
      if (toRun != null) {
        head = toRun.unlink(head);
        tail = toRun.link(tail, false);
        activeCount++;
        
        toRun.setScheduled(true);
      }
    }
    
    // Submitted after the lock is released, so the executor call never runs while lock is held.
    if (toRun != null)
      runTask(toRun);
  }
  
  private void runTask(SerialTask t) {
    executor.execute(new CleanupTask2(this, t));
  }

  interface Job {
    void run();
  }
  
  /* Task to synchronize scheduling of submissions */
  class SerialTask implements Job {
    /* lock object to use is SerialExecutor.this.lock */
    private SerialTask prev, next;
    private boolean scheduled;
    private final Runnable run;
    SerialTask(Runnable r) {
      this.run = r;
    }
    // moves a task that is still waiting to the front of the queue
    @Override
    public void run() {
      synchronized (lock) {
        if(!isScheduled()) {
          head = this.unlink(head);
          head = this.link(head, true);
        }
      }
    }
    public boolean isScheduled() {
      return scheduled;
    }
    Runnable getRunnable() {
      return run;
    }
    void setScheduled(boolean v) {
      scheduled = v;
    }
    SerialTask link(SerialTask head, boolean front) {
      assert (prev == null && next == null);
      if(head == null) {
        next = prev = this;
        head = this;
      } else {
        prev = head;
        next = prev.next;
        next.prev = this;
        prev.next = this;
      }
      return front ? this : head;
    }
    SerialTask unlink(SerialTask head) {
      assert(prev != null && next != null);
      boolean isHead = (head == this);
      if(isHead) {
        head = (prev == this) ? null : prev;
      }
      
      prev.next = next;
      next.prev = prev;
      prev = next = null;
      return head;
    }
  }
}
