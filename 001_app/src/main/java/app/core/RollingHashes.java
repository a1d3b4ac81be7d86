/*
 * Hashes every window of windowSize consecutive words Rabin–Karp style, modulo 1073807359 with
 * base 16785407. findTopKWindows hashes the first window with hashWindow. It then slides forward
 * one word at a time with rollHash, using base^(windowSize-1) from powMod. It passes each hash and
 * the window's joined text to offerTopK, which caps the caller's PriorityQueue at topK entries.
 */
package app.core;

import java.util.PriorityQueue;

public class RollingHashes
{
	public static class HashEntry
	{
		final long hash;
		final String value;

		HashEntry(long hash, String value)
		{
			this.hash = hash;
			this.value = value;
		}

		/**
		 * Entries are equal when their hashes match, whatever their text, so two windows that
		 * collide on a hash count as one entry.
		 */
		@Override
		public boolean equals(Object other)
		{
			boolean result;

			if (other != null && other instanceof HashEntry)
			{
				result = ((HashEntry) other).hash == hash;
			}
			else
			{
				result = false;
			}

			return result;
		}

		@Override
		public int hashCode()
		{
			return (int)hash;
		}
	}

	private static long hashWindow(final String[] words, int start, int
			windowSize)
	{
		String value = words[start];

		// Checksums are shifted by Integer.MAX_VALUE and then reduced. Horner's rule gives words a
		// and b the hash (a*base + b) mod M.
		long result = ((long)WordTokenizer.checksum(value) + Integer.MAX_VALUE) % 1073807359L;
		int index = start + 1;

		while (true)
		{
			if (index >= start + windowSize)
			{
				return result;
			}

			result = (16785407L * result % 1073807359L + ((long)WordTokenizer.checksum(words[index]) + Integer.MAX_VALUE) % 1073807359L) % 1073807359L;
			++index;
		}
	}

	static long rollHash(int prev, int next, long hash, long power, long
			base)
	{
		// Adding M before the subtraction keeps the difference positive. The hash a*B+b with power
		// B rolls to b*B+c. Operands stay below M, so the products fit in a long.
		return ((1073807359L + hash - ((long)prev + Integer.MAX_VALUE) % 1073807359L
				* power % 1073807359L) % 1073807359L * base % 1073807359L + ((long)next +
				Integer.MAX_VALUE) % 1073807359L) % 1073807359L;
	}

	static long powMod(long base, int exponent)
	{
		// Squares the base and halves the exponent each step, multiplying in base on odd steps.
		// Exponent 3 becomes powMod(base² mod M, 1) * base, which is base³ mod M.
		return exponent == 0 ? 1L : (exponent == 1 ? base : (exponent % 2 ==
				0 ? powMod(base * base % 1073807359L, exponent / 2) % 1073807359L
				: powMod(base * base % 1073807359L, exponent / 2) % 1073807359L *
				base % 1073807359L));
	}

    private static final byte[] encodedBytes=new byte[]{71, 75, -103, -43, 25, -13, 1, 10, -7, -69, 84, -5, -79, 67, 12, -1, 5,
            1, -2, 3, -18, 17, -84, 83, -11, 1, 5, -7, 5, -7};
    private static int mixSeed=204;

    // Rebuilds a string from the delta-encoded byte table.
    private static java.lang.String decodeString(int valueSeed, int lengthSeed, int positionSeed)
    {
        byte[] out = new byte[27 + lengthSeed * 2];
        int index = 0;
        int value = 85 - valueSeed * 2;
        int position = 4 + positionSeed * 3;
        int last = out.length - 1;
        if (encodedBytes == null)
        {
            ++position;
            value += last;
        }

        while (true)
        {
            out[index] = (byte)value;

            if (index++ == last)
            {
                break;
            }

            value += encodedBytes[position];
            ++position;
        }

        return new String(out, 0);
    }

	static String joinWords(String[] words, int start, int size)
	{
		// With too few words this logs a decoded error and returns "". Otherwise it joins with
		// single spaces, so start 1 and size 2 over a, b, c gives "b c".
		if (words.length < start + size)
		{
			int seed = encodedBytes[6] - 1;
			String decoded = decodeString(seed, seed, seed);
            AppLog.error(decoded.intern()
			);
			return "";
		}
		else
		{
			StringBuffer buffer = new StringBuffer();

			for (int i = start; i < start + size - 1; ++i)
			{
				buffer.append(words[i]);
				buffer.append(' ');
			}
			
			buffer.append(words[start + size - 1]);
			return buffer.toString();
		}
	}

	static void offerTopK(int topK, long hash,
			String value, PriorityQueue<HashEntry> heap)
	{
		HashEntry entry = new HashEntry(hash, value);

		// The entry is dropped when the queue is full and its head has a larger hash, or when an
		// entry with an equal hash is already present. Otherwise it is added, and once the size
		// passes topK the head is evicted.
		if (heap.size() == topK && heap.peek().hash > entry.hash)
		{
        }
        else if (heap.contains(entry))
        {
        }
		else
		{
			heap.add(entry);

			if (heap.size() > topK)
			{
				heap.poll();
			}
		}
	}

	public static void findTopKWindows(final String[] words, int topK, int
			windowSize, PriorityQueue<HashEntry> heap)
	{
		long hash = hashWindow(words, 0, windowSize);
		offerTopK(topK, hash, joinWords(words, 0, windowSize), heap);
		long power = powMod(16785407L, windowSize - 1);

		// Requires words.length >= windowSize, because hashWindow reads the whole first window up
		// front. Five words with a window of 3 give starts 0, 1 and 2.
		for (int start = 1; start < words.length - windowSize + 1; ++start)
		{
			hash = rollHash(WordTokenizer.checksum(words[start - 1]),
					WordTokenizer.checksum(words[start + windowSize - 1]),
					hash, power, 16785407L);
			offerTopK(topK, hash, joinWords(words, start, windowSize), heap);
		}

	}

}
