/*
 * Computes the 32-bit x86 MurmurHash3 of length bytes of data starting at offset, with h1 as the
 * seed. Full 4-byte blocks are read little-endian and mixed one by one, the 1 to 3 leftover bytes
 * are mixed once, then the length and a final avalanche step are folded in.
 */
package app.core;

public class MurmurHash3 {

	public static int hash32(final byte[]data, int offset, final int length, int h1){
		final int c1 = 0xcc9e2d51;
        final int c2 = 0x1b873593;

        // Clearing the low two bits rounds length down to a multiple of 4. For example, length 7
        // gives one block and a 3-byte tail.
        final int roundedEnd = offset + (length & 0xfffffffc);  // round down to 4 byte block

        for (int i=offset; i<roundedEnd; i+=4) {
          // little endian load order
          int k1 = (data[i] & 0xff) | ((data[i+1] & 0xff) << 8) | ((data[i+2] & 0xff) << 16) | (data[i+3] << 24);
          k1 *= c1;
          k1 = (k1 << 15) | (k1 >>> 17);  // ROTL32(k1,15);
          k1 *= c2;

          h1 ^= k1;
          h1 = (h1 << 13) | (h1 >>> 19);  // ROTL32(h1,13); 
          h1 = h1*5+0xe6546b64;
        }

        // tail
        int k1 = 0;

        // The cases fall through, so a 3-byte tail packs bytes 2, 1 and 0 into k1 before the
        // single mix.
        switch(length & 0x03) {
          case 3:
            k1 = (data[roundedEnd + 2] & 0xff) << 16;
            // fallthrough
          case 2:
            k1 |= (data[roundedEnd + 1] & 0xff) << 8;
            // fallthrough
          case 1:
            k1 |= (data[roundedEnd] & 0xff);
            k1 *= c1;
            k1 = (k1 << 15) | (k1 >>> 17);  // ROTL32(k1,15);
            k1 *= c2;
            h1 ^= k1;
        }

        // finalization
        h1 ^= length;

        // fmix
        h1 ^= h1 >>> 16;
        // This is the avalanche step: xor-shifts and multiplications spread every input bit across
        // the whole result.
        h1 *= 0x85ebca6b;
        h1 ^= h1 >>> 13;
        h1 *= 0xc2b2ae35;
        h1 ^= h1 >>> 16;
		return h1;
	}
}
