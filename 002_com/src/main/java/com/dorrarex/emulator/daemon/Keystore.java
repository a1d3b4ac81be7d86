package com.dorrarex.emulator.daemon;

import android.net.LocalSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

/**
 * Answers every keystore client with a single key-not-found byte. Each connection thread drains
 * whatever request bytes are ready, writes the value 7, and then closes both streams.
 */
public class Keystore extends Daemon {

    private static final boolean DEBUG = false;
    private static final String TAG = "keystore";

    private static final int KEY_NOT_FOUND = 7;

    public Keystore() throws IOException {
        super("keystore");
    }

    @Override
    protected void clientConnected(LocalSocket client) throws IOException {
        new KeystoreConnection(client).start();
    }

    private static class KeystoreConnection extends Thread {

        private final byte[] mBuffer = new byte[512];

        private final InputStream mInput;
        private final OutputStream mOutput;

        KeystoreConnection(LocalSocket client) throws IOException {
            mInput = client.getInputStream();
            mOutput = client.getOutputStream();
        }

        @Override
        public void run() {
            try {
                while (mInput.read(mBuffer) != -1 && mInput.available() > 0);
                // write(int) sends only the low byte, which here is 7.
                mOutput.write(KEY_NOT_FOUND);
                mOutput.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IOUtils.closeQuietly(mOutput);
                IOUtils.closeQuietly(mInput);
            }
        }
    }
}
