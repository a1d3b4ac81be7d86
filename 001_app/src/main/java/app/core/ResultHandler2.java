/*
 * Callback that, once a JsBridge is loaded, marks the ViewVisibilityTracker as attached, registers
 * its handlers with that bridge, registers a screen receiver and refreshes it with false, in that
 * order.
 */
package app.core;

class ResultHandler2 implements Callbacks.LoadedCallback<Object>

{

	final ViewVisibilityTracker target;


	ResultHandler2(final ViewVisibilityTracker target)
	{
		this.target = target;


	}


	@Override
	public void onLoaded(final Object object)
	{
		// A non-JsBridge argument throws ClassCastException.
		final JsBridge baseCallback = (JsBridge) object;
		this.handleResult(baseCallback);
	}


	public void handleResult(final JsBridge baseCallback)
	{
		this.target.attached = true;
		this.target.registerHandlers(baseCallback);
		this.target.registerScreenReceiver();
		this.target.refresh(false);
	}

}
