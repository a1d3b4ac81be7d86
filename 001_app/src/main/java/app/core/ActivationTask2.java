package app.core;

/**
 * Runs one activation (BaseEventPanel) for a name in the background. It stands in the
 * StateTracker from its creation until it has run.
 */
@ReportScope
public class ActivationTask2 extends BackgroundTask {
	final Message2 context;
	final BaseEventPanel activation;
	private final String name;

	ActivationTask2(Message2 context, BaseEventPanel activation, String name) {
		this.context = context;
		this.activation = activation;
		this.name = name;
		ComponentHolder.getStateTracker().add(this);
	}

	@Override
	public void execute() {
		try {
			activation.isAllowed(name);
		} finally {
			AppHelper.mainHandler.post(new Runnable() {
				@Override
				public void run() {
					ComponentHolder.getStateTracker().remove(ActivationTask2.this);
				}
			});
		}
	}

	@Override
	public void onCancel() {
		activation.refresh();
	}
}
