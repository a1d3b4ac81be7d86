package app.core;

class ResultHandler2 implements Callbacks.ResultCallback

{

	final ResultSink target;


	ResultHandler2(final ResultSink target)
	{
		this.target = target;


	}


	@Override
	public void handle(final Object object)
	{
		// A non-BaseCallback argument throws ClassCastException.
		final BaseCallback baseCallback = (BaseCallback) object;
		this.handleResult(baseCallback);
	}


	public void handleResult(final BaseCallback baseCallback)
	{
		// attached is set before handlers and the screen receiver are registered and the refresh
		// runs.
		this.target.attached = true;
		this.target.registerHandlers(baseCallback);
		this.target.registerScreenReceiver();
		this.target.refresh(false);
	}

}
