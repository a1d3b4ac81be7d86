/*
 * Turns a list of keywords into one Base64 string of hashes. pack lowercases each keyword in the
 * US locale and joins them with newlines. Because the constructor fixes mode at 0, pack hands the
 * text to packSorted, which splits it on a run-time separator and tokenizes each piece into words.
 * RollingHashes then collects six-word windows into a priority queue bounded by maxItems, and the
 * hash of each collected window goes into a Base64Buffer. packLimited instead sorts whole pieces
 * with LengthComparator and hashes them directly.
 */
package app.core;

import android.util.Base64OutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.PriorityQueue;

public class DataPacker
{
	private static final byte[] encodedTable = {3, 120, 103, 73, -43, 2, 5, -1, 84, -85, 17, 1,
	                                            -1, 9, 71, -85, 7, 11, -9, 13, -3, 9, 73, -70, 9, -16, 13, 74, -82,
	                                            7, 81, -64, -21, 7, 17, 20, -31, 4, 15, 6, -10};

	private static int unusedFlag = 117;

	private final DigestProvider hasher = new DigestHasher();

	/**
	 * Caps hashed pieces in packLimited and is the initial capacity of the priority queue in
	 * packSorted, where PriorityQueue rejects a value below 1 with IllegalArgumentException.
	 */
	private final int maxItems;

	/**
	 * Number of consecutive words per window, fixed at 6.
	 */
	private final int chunkSize;

	/**
	 * Chooses the strategy in pack: 0 uses packSorted, 1 uses packLimited, any other value yields
	 * an empty string.
	 */
	private final int mode;


	public DataPacker(final int maxAdUnitsLimit)
	{
		this.maxItems = maxAdUnitsLimit;
		this.chunkSize = 6;
		this.mode = 0;
	}


	private String packLimited(final String what)
	{
		final int separatorFirst = encodedTable[11] - 1;
		final byte separatorSecond = encodedTable[7];
		final String[] keywords = what.split(decodeResString(separatorFirst, separatorSecond, separatorSecond + 1).intern());
		// split drops trailing empty strings, so text made only of separators gives an empty array
		// and an empty result without creating a buffer.
		if (keywords.length == 0)
		{
			return ("");
		}
		final Base64Buffer buffer = newBuffer();
		Arrays.sort(keywords, new LengthComparator(this));
		// Blank pieces still use up a slot because j advances past them; with maxItems 2 and a
		// blank first sorted piece, only one hash is written.
		for (int j = 0; (j < keywords.length) && (j < this.maxItems); ++j)
		{
			if (keywords[j].trim().length() == 0)
			{
				continue;
			}
			try
			{
				buffer.write(this.hasher.computeHash(keywords[j]));
			}
			catch (final IOException e)
			{
				Log2.error(decodeResString(encodedTable[11], encodedTable[7], encodedTable[11]).intern(),
				           e);
				// A failed write stops hashing; bytes written before it are still encoded and
				// returned.
				break;
			}
		}
		return buffer.toString();
	}


	/**
	 * Builds a string of third * 37 + 1 bytes starting from first * 59 + 10, subtracting each next
	 * table entry and adding 2, with reads starting at index second + 5.
	 */
	private static String decodeResString(int first, int second, int third)
	{
		int index = second + 4;
		int pos = 0;
		int value = first * 59 + 10;
		int length = third * 37 + 1;
		byte[] table = encodedTable;
		byte[] out = new byte[length];
		if (table == null)
		{
			value = index + -length + 2;
		}
		while (true)
		{
			index++;
			out[pos] = (byte) value;
			if (++pos == length)
			{
				return new String(out, 0);
			}
			value = value + -table[index] + 2;
		}
	}


	String packSorted(final String what)
	{
		final int separatorFirst = encodedTable[11] - 1;
		final byte separatorSecond = encodedTable[7];
		final String[] keywords = what.split(decodeResString(separatorFirst, separatorSecond, separatorSecond + 1).intern());
		if (keywords.length == 0)
		{
			return ("");
		}
		final Base64Buffer buffer = newBuffer();
		final PriorityQueue queue = new PriorityQueue<>(this.maxItems,
		                                                new ScoreComparator(this));
		for (int lines = 0; lines < keywords.length; ++lines)
		{
			final String[] words = WordTokenizer.splitWords(keywords[lines]);
			// Only a line with at least six words can produce a window, so a five-word line adds
			// nothing to the queue.
			if (words.length >= this.chunkSize)
			{
				RollingHashes.findTopKWindows(words,
				                              this.maxItems,
				                              this.chunkSize,
				                              queue);
			}
		}
		// Iterating a PriorityQueue follows its internal heap layout, not comparator order, so
		// hashes are written in that layout's order.
		for (final RollingHashes.HashEntry entry : (PriorityQueue<RollingHashes.HashEntry>) queue)
		{
			try
			{
				buffer.write(this.hasher.computeHash(entry.value));
			}
			catch (final IOException e)
			{
				Log2.error(decodeResString(encodedTable[11], encodedTable[7], encodedTable[11]).intern(),
				           e);
				break;
			}
		}
		return buffer.toString();
	}


	public String pack(final ArrayList<String> keywords)
	{
		final StringBuffer keywordsBuffer = new StringBuffer();
		final Iterator<String> iterator = keywords.iterator();
		while (iterator.hasNext())
		{
			// Every keyword, including the last, is followed by a newline, which is what the later
			// split relies on.
			keywordsBuffer.append(iterator.next().toLowerCase(Locale.US));
			keywordsBuffer.append('\n');
		}
		switch (this.mode)
		{
		case 0:
			return packSorted(keywordsBuffer.toString());
		case 1:
			return packLimited(keywordsBuffer.toString());
		default:
			return "";
		}
	}


	Base64Buffer newBuffer()
	{
		return new Base64Buffer();
	}


	/**
	 * Accumulates bytes through a Base64 encoder into memory and is single-use, because toString
	 * closes both streams and then nulls them, so no call may follow it.
	 */
	static class Base64Buffer
	{

		private static final byte[] encodedTable = {49, -108, 3, 17, -25, -18, 11, 27, -20, -13, 13, -6, 2, -13,
		                                            56, 26, -53, -25, 13, -1, -10, 7, 69, -84, 5, 79, -67, -12, 1, -8,
		                                            17, -13, -2, 84, -84, 5, 79, -34, -31, -18, 14, 47, 2, 6};

		private static int unusedFlag = 240;

		ByteArrayOutputStream raw;


		public Base64Buffer()
		{

			this.raw = new ByteArrayOutputStream(4096);
			// Flag value 10 combines Base64.URL_SAFE (8) and Base64.NO_WRAP (2), so the output has
			// no line breaks and uses the URL-safe alphabet.
			this.encoded = new Base64OutputStream(this.raw,
			                                      10);
		}


		/**
		 * Builds a string of 41 - second * 3 bytes starting from first * 2 + 72, subtracting each
		 * next table entry, with reads starting at index third + 5.
		 */
		private static String decodeResString(int first, int second, int third)
		{
			int value = first * 2 + 72;
			int length = 41 - second * 3;
			int index = third + 4;
			int pos = 0;
			byte[] table = encodedTable;
			byte[] out = new byte[length];
			if (table == null)
			{
				value = length + -index;
			}
			while (true)
			{
				out[pos] = (byte) value;
				if (++pos == length)
				{
					return new String(out, 0);
				}
				index++;
				value += -table[index];
			}
		}


		public void write(final byte[] data) throws IOException
		{
			this.encoded.write(data);
		}


		@Override
		public String toString()
		{
			try
			{
				// Closing the encoder flushes the last partial group and padding into raw, and
				// without this step the final characters would be missing.
				this.encoded.close();
			}
			catch (final IOException e)
			{
				final int index = encodedTable[28] - 1;
				Log2.error(decodeResString(index, index, encodedTable[19]).intern(),
				           e);
			}
			try
			{
				this.raw.close();
				// ByteArrayOutputStream.toString uses the default charset, and Base64 output is
				// plain ASCII, so the text comes through unchanged.
				return this.raw.toString();
			}
			catch (final IOException e)
			{
				final int index = encodedTable[28] - 1;
				Log2.error(decodeResString(index, index, encodedTable[19]).intern(),
				           e);
			}
			finally
			{
				this.raw = null;
				this.encoded = null;
			}
			// Reached only when closing raw throws, in which case the caller gets an empty string.
			return "";
		}

		Base64OutputStream encoded;

	}


}
