package app.core;

import java.util.Comparator;

/**
 * Orders DataPacker's text windows by hash, smallest first, so the queue's head is the one
 * RollingHashes.offerTopK drops.
 */
class ScoreComparator implements Comparator<RollingHashes.HashEntry>
{
	ScoreComparator(DataPacker owner)
	{
	}

	@Override
	public int compare(RollingHashes.HashEntry first, RollingHashes.HashEntry second)
	{
		return first.hash < second.hash ? -1 : (first.hash == second.hash ? 0 : 1);
	}
}
