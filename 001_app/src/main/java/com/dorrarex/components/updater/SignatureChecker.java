/*
 * Wraps a native object, tracked through mNativePtr, that hashes stream contents and looks hashes
 * up among the hash sets given at construction. create allows only one live instance at a time: it
 * waits on a shared lock until close clears the static slot and wakes the waiters. Callers must
 * call close when done, because close is the only path that releases native state. finalize just
 * logs when that never happened. findFileInRegistries feeds calculateHash's result into findHash.
 */
package com.dorrarex.components.updater;

import android.util.Log;

import com.dorrarex.components.utils.annotations.NotObfuscated;

import java.io.InputStream;

@NotObfuscated
public final class SignatureChecker
{
    /**
     * Read only by decode, which also takes its key arguments from entries of this same table.
     */
    private static final byte[] encodedBytes = new byte[]{ 125, 112, 25, -103, -25, -1, -10, 10, -22, -4, 
            0, 10, 66, -38, -40, 0, -1, -11, 3, -16, 79, -76, -13, 80, -81, -4, -8, 81, -70, -12, -6, -7, 
            11, -2, 64, -22, -5, -5, -13, -4, -1, 6, 1, -17, 80, -70, -1, -16, -3, -4, -8, 81, -69, -6, 
            66, -49, -42, 6, -3 };
    private static int seed = 136;

    /**
     * close treats a nonzero value as native state still being held; volatile so a close on
     * another thread sees the current value.
     */
    @NotObfuscated
    private volatile int mNativePtr;

    private native void construct(final byte[][] hashes);

    private static volatile SignatureChecker instance = null;
    private static final Object lock = new Object();

    /**
     * Blocks with no timeout while another instance is open; an interrupt is printed and the loop
     * waits again, so interruption does not end the wait.
     */
    public static SignatureChecker create(final byte[][] hashes)
    {
        synchronized(lock)
        {
            // only one instance may exist at a time; wait until the previous one is closed
            while(instance != null)
            {
                try
                {
                    lock.wait();
                }
                catch(final InterruptedException e)
                {
                    e.printStackTrace();
                }
            }

            // Assigned while still holding the lock, so a racing caller sees the slot taken; if
            // the constructor throws on null hashes, the slot stays null.
            instance = new SignatureChecker(hashes);
            return instance;
        }
    }

    private SignatureChecker(final byte[][] hashes)
    {
        super();

        if (hashes == null)
        {
            throw new IllegalArgumentException(decode(encodedBytes[10], encodedBytes[42], encodedBytes[42]).intern());
        }

        construct(hashes);
    }

    private native void destroy();

    public native byte[] calculateHash(final String archiveFile, final InputStream input);

    /**
     * Zeroing mNativePtr makes a second close skip destroy, but every call still clears the static
     * slot and wakes waiters.
     */
    public void close()
    {
        if(mNativePtr != 0)
        {
            destroy();
            mNativePtr = 0;
        }

        synchronized(lock)
        {
            instance = null;
            // All waiters wake and re-check the loop; the first to reacquire the lock claims the
            // slot and the rest wait again.
            lock.notifyAll();
        }
    }

    @Override
    protected void finalize() throws Throwable
    {
        try
        {
            if(mNativePtr != 0)
            {
                Log.e(SignatureChecker.class.getSimpleName(), decode(encodedBytes[42], encodedBytes[10], encodedBytes[10]).intern());
            }
        }
        finally
        {
            super.finalize();
        }
    }

    public native boolean verifySignature(final String filename, final byte[] hash);

    // Decodes an obfuscated string from the encoded byte table
    private static String decode(final int offsetKey, final int valueKey, final int lengthKey)
    {
        int index = 35 - offsetKey * 31;
        byte[] source = encodedBytes;
        int position = 0;
        int value = 83 - valueKey;
        final int length = 32 - lengthKey * 7;
        byte[] bytes = new byte[length];
        final int last = length - 1;
        if (source == null)
        {
            int previous = index;
            index++;
            value = previous + -value - 3;
        }
        while (true)
        {
            bytes[position] = (byte) value;
            if (position == last)
            {
                return new String(bytes, 0);
            }
            position++;
            byte b = source[index];
            index++;
            value = value + -b - 3;
        }
    }

    public native boolean findHash(final byte[] hash);

    /**
     * The hash from calculateHash goes straight to findHash, so the result is whether the stream's
     * hash is among the registered sets.
     */
    public boolean findFileInRegistries(final String filename, final InputStream input)
    {
        final byte[] hash = calculateHash(filename, input);

        return findHash(hash);
    }
}
