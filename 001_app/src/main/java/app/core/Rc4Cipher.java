/*
 * RC4 stream cipher: the constructor runs the key schedule over a 256-byte state, and process XORs
 * the keystream into data in place.
 */
package app.core;

public class Rc4Cipher {

    private final byte[] sbox = new byte[256];

    private int i;
    private int j;

    public Rc4Cipher(byte[] key) {
        for (int k = 0; k < 256; ++k) sbox[k] = (byte) k;
        int t = 0;
        for (int tmpI = 0; tmpI < 256; ++tmpI) {
            t = (sbox[tmpI] + t + key[tmpI % key.length]) & 0xFF;
            byte tmp = sbox[tmpI];
            sbox[tmpI] = sbox[t];
            sbox[t] = tmp;
        }
        i = 0;
        j = 0;
    }

    /**
     * State carries across calls, so splitting data over several calls gives the same result as a
     * single call.
     */
    public void process(byte[] data) {
        int i = this.i;
        int j = this.j;
        for (int c = 0; c < data.length; c++) {
            i = (i + 1) & 0xFF;
            j = (j + sbox[i]) & 0xFF;
            byte tmp = sbox[i];
            sbox[i] = sbox[j];
            sbox[j] = tmp;
            data[c] ^= sbox[(sbox[i] + sbox[j]) & 0xFF];
        }
        this.i = i;
        this.j = j;
    }

}
