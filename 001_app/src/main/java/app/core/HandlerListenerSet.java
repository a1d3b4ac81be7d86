/*
 * Base Task that keeps a set of Handlers and sends each message to every one of them.
 */
package app.core;

import android.os.Handler;
import android.os.Message;

import java.util.HashSet;
import java.util.Set;

public abstract class HandlerListenerSet implements Task {
	private Set<Handler> handlers;
	
	public HandlerListenerSet() {
		handlers = new HashSet<Handler>();
	}
	
	public boolean addHandler(Handler handler) {
		// A null handler is ignored but true is still returned; duplicates are stored once.
		if (handler != null)
			handlers.add(handler);
		return true;
	}
	
	public void sendMessage(int what, int arg1, int arg2) {
		Message msg;
		for (Handler handler : handlers) {
			// A new Message is obtained per handler because each one is bound to a single target.
			msg =  handler.obtainMessage(what, arg1, arg2);
			msg.sendToTarget();
		}
	}
	
	public void sendMessageWithArg(int what, int arg1, int arg2, Object obj) {
		Message msg;
		for (Handler handler : handlers) {
			msg =  handler.obtainMessage(what, arg1, arg2, obj);
			msg.sendToTarget();
		}
	}
}
