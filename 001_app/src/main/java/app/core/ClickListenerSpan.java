/*
 * Adapts a plain click listener into a text span, so a marked region of styled text forwards its
 * clicks; with a null listener, clicks do nothing.
 */
package app.core;

import android.text.style.ClickableSpan;
import android.view.View;

final class ClickListenerSpan extends ClickableSpan
{
	final View.OnClickListener listener;

	ClickListenerSpan(View.OnClickListener listener)
	{
		super();
		this.listener = listener;
	}

	@Override
	public void onClick(View widget)
	{
		if (listener != null)
		{
			listener.onClick(widget);
		}
	}
}
