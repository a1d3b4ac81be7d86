/*
 * Contract driven by TaskScheduler: init must return 1 before run executes on a worker thread.
 */
package app.core;

import android.os.Handler;

public interface Task {

	int init();
	
	int run();
	
	void cancel();
	
	boolean isRunning();
	
	boolean addHandler(Handler h);
}
