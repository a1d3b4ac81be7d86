package app.core;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The activation tasks now running, one per ad web view at most; ReportEventHandler asks it before
 * it starts or aborts one.
 */
@ReportScope
public class StateTracker implements Iterable<ActivationTask2> {
	private final List<ActivationTask2> tasks = new LinkedList<>();

	/** Aborts the task running for this view; false when none runs. */
	public boolean isAllowed(Message2 context) {
		ActivationTask2 task = find(context);
		if (task != null) {
			task.activation.refresh();
			return true;
		}
		return false;
	}

	/** True while a task runs for this view. */
	public boolean isBlocked(Message2 context) {
		return find(context) != null;
	}

	private ActivationTask2 find(Message2 context) {
		for (ActivationTask2 task : ComponentHolder.getStateTracker()) {
			if (task.context == context) {
				return task;
			}
		}
		return null;
	}

	public void add(ActivationTask2 task) {
		tasks.add(task);
	}

	public void remove(ActivationTask2 task) {
		tasks.remove(task);
	}

	@Override
	public Iterator<ActivationTask2> iterator() {
		return tasks.iterator();
	}
}
