package app.core;

import java.util.Comparator;

/**
 * Orders DataPacker's keywords longest first, so the limit keeps the longest ones.
 */
class LengthComparator implements Comparator<String>
{
	LengthComparator(DataPacker owner)
	{
	}

	@Override
	public int compare(String first, String second)
	{
		return second.length() - first.length();
	}
}
