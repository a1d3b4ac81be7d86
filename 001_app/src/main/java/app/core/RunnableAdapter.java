/*
 * Event callback whose run deactivates the ViewVisibilityTracker it was given.
 */
package app.core;

class RunnableAdapter implements Callbacks.EventCallback

{

	final ViewVisibilityTracker target;


	RunnableAdapter(final ViewVisibilityTracker target)
	{
		this.target = target;


	}


	@Override
	public void run()
	{
		this.target.deactivate();
	}

}
