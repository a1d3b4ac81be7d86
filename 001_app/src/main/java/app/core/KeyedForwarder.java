/*
 * Wraps a listener with a string key and passes each of the four callbacks to the delegate
 * unchanged. Equality and the hash use both the key and the delegate, so one delegate under two
 * keys gives two distinct entries in a hash collection, while the same key and delegate pair
 * compares equal.
 */
package app.core;

final class KeyedForwarder implements ListenerHolder.Listener
{
	private final String key;
	private final ListenerHolder.Listener delegate;

	KeyedForwarder(final String key, final ListenerHolder.Listener delegate)
	{
		this.key=Preconditions.checkNotNull(key);
		this.delegate=Preconditions.checkNotNull(delegate);
	}

	@Override
	public boolean equals(final Object o)
	{
		if(this==o)
		{
			return true;
		}
		if(!(o instanceof KeyedForwarder))
		{
			return false;
		}
		final KeyedForwarder that=(KeyedForwarder)o;
		return this.delegate.equals(that.delegate)&&this.key.equals(that.key);
	}

	@Override
	public int hashCode()
	{
		// This stays consistent with equals because both use the key and the delegate. For
		// example, the key hash 10 and delegate hash 5 give 10*31+5 = 315.
		return this.key.hashCode()*31+this.delegate.hashCode();
	}

	@Override
	public void onInsert(final Envelope envelope,final int position,final int authorCount)
	{
		this.delegate.onInsert(envelope,position,authorCount);
	}

	@Override
	public void onRemove(final Envelope envelope)
	{
		this.delegate.onRemove(envelope);
	}

	@Override
	public void onMove(final Envelope envelope,final int from,final int to)
	{
		this.delegate.onMove(envelope,from,to);
	}

	@Override
	public void onChange(final Envelope envelope,final int position,final int authorCount)
	{
		this.delegate.onChange(envelope,position,authorCount);
	}
}
