package app.core;

@Deprecated
public final class AdSize
{
	private final com.google.android.gms.ads.AdSize dimensions;
	/**
	 * The decoder reads at most one entry here for the seeds used below, at index 5 or 4.
	 */
	private static final byte[] encodedSizes = { 45, 102, 97, -107, -15, 14 };
	/**
	 * Static fields initialise in textual order, so this must stay above the constants that read
	 * it. Declared later, it would still be 0 when they run.
	 */
	private static int seed = 149;

	public static final AdSize FLUID = new AdSize(-1, -2, decodeString(0, 0, 0).intern());

	public static final AdSize BANNER = new AdSize(320, 50, decodeString(0, 0, 0).intern());

	/**
	 * 149 & 3 is 1, so these calls pass (1, 0, 1): start index 4 and length 2.
	 */
	public static final AdSize LARGE_BANNER = new AdSize(300, 250, decodeString(seed & 3, (seed & 3) - 1, seed & 3).intern());

	public static final AdSize FULL_BANNER = new AdSize(468, 60, decodeString(seed & 3, (seed & 3) - 1, seed & 3).intern());

	public static final AdSize LEADERBOARD = new AdSize(728, 90, decodeString(seed & 3, (seed & 3) - 1, seed & 3).intern());

	public static final AdSize WIDE_SKYSCRAPER = new AdSize(160, 600, decodeString(seed & 3, (seed & 3) - 1, seed & 3).intern());

	private AdSize(int width, int height, String typeName)
	{
		this(new com.google.android.gms.ads.AdSize(width, height));
	}

	public AdSize(com.google.android.gms.ads.AdSize data)
	{
		this.dimensions = data;
	}

	// Rebuilds a string from the delta-encoded table.
	private static String decodeString(final int indexSeed, final int lengthSeed, final int charSeed)
	{
		final byte[] encoded = encodedSizes;
		int pointer = -1;
		int pos = 5 - indexSeed;
		int moveChar = 109 - (charSeed * 12);
		// lengthSeed must be at least 0. A negative value gives a length of 0 or less and fails on
		// allocation or on the first store.
		int len = (lengthSeed * 2) + 2;
		final byte[] decoded = new byte[len];
		final int endPointer = len - 1;
		if (encoded == null) {
			int previousPos = pos;
			pos++;
			moveChar = previousPos + -moveChar + 3;
		}
		for (; ; ) {
			pointer++;
			decoded[pointer] = (byte) moveChar;
			if (pointer == endPointer) {
				break;
			}
			byte delta = encoded[pos];
			pos++;
			moveChar = moveChar + -delta + 3;
		}
		return new String(decoded, 0);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof AdSize))
		{
			return false;
		}
		// Equality and hashCode depend only on the dimensions, so two sizes with equal
		// com.google.android.gms.ads.AdSize are equal whatever their type name.
		return this.dimensions.equals(((AdSize) obj).dimensions);
	}

	@Override
	public int hashCode()
	{
		return this.dimensions.hashCode();
	}

	@Override
	public String toString()
	{
		return this.dimensions.toString();
	}

	public int getWidth()
	{
		return this.dimensions.getWidth();
	}

	public int getHeight()
	{
		return this.dimensions.getHeight();
	}

	/** A fluid size, which the ad's parcel keeps as anchored. */
	public boolean isAnchored()
	{
		return this.dimensions.isFluid();
	}

	/** Full width and a height that fits the content (the smart banner). */
	public static final AdSize SMART_BANNER = new AdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);

	/** The search ad size: like the smart banner it fills the width and fits its height. */
	public static final AdSize SEARCH = new AdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);

	/** A size of width by height density-independent pixels. */
	public AdSize(int width, int height)
	{
		this(new com.google.android.gms.ads.AdSize(width, height));
	}
}
