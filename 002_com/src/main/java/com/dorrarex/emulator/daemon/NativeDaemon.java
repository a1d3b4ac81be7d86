/*
 * Runs each client connection of a native service on its own thread, reading NUL-terminated
 * command batches and passing each command, split into space-separated words, to the daemon's
 * handleCommand. Responses go back on the same connection, each followed by a NUL byte and flushed
 * at once. The streams are closed when reading fails.
 */
package com.dorrarex.emulator.daemon;

import android.net.LocalSocket;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

abstract class NativeDaemon extends Daemon implements CommandHandler {

    private static final boolean DEBUG = false;

    protected NativeDaemon(String serviceName) throws IOException {
        super(serviceName);
    }

    @Override
    protected void clientConnected(LocalSocket client) throws IOException {
        // The connection thread takes over the socket, so this method returns right after starting
        // it instead of reading here.
        new ClientConnectionImpl(getServiceName(), client, this).start();
    }

    private static class ClientConnectionImpl extends Thread implements ClientConnection {

        private static final int EOL = 0;

        /**
         * Commands longer than 512 bytes span several reads and are joined in the StringBuilder.
         */
        private final byte[] mBuffer = new byte[512];

        private final String mName;
        private final CommandHandler mHandler;

        private final InputStream mInput;
        private final OutputStream mOutput;

        ClientConnectionImpl(String name, LocalSocket client, CommandHandler handler)
                throws IOException {
            mName = name;
            mHandler = handler;
            mInput = client.getInputStream();
            mOutput = new BufferedOutputStream(client.getOutputStream());
        }

        @Override
        public void run() {
            try {
                while (true) {
                    StringBuilder sb = new StringBuilder(64);
                    // Read until end of stream or a NUL-terminated command.
                    ssb:
                    while (true) {
                        while (true) {
                            int numRead = mInput.read(mBuffer);
                            if (numRead > 0) {
                                // Bytes are decoded with the platform default charset, so a
                                // multi-byte character split across two reads may decode wrongly.
                                sb.append(new String(mBuffer, 0, numRead));
                            }
                            if (numRead == -1) {
                                break ssb;
                            }
                            // Data is handled only once the joined text ends in NUL; a read ending
                            // mid-command goes round for more.
                            if (sb.charAt(sb.length() - 1) == EOL) {
                                break ssb;
                            }
                        }
                    }
                    // One read may hold several commands (the system sends from several threads):
                    // each is handled in turn, its terminating NUL attached to its last word.
                    for (String command : sb.toString().split("(?<=\0)")) {
                        // The handler gets this connection so its replies reach the same client.
                        mHandler.handleCommand(this, command.split(" "));
                    }
                }
            } catch (IOException e) {
            } finally {
                // Reached after the read loop ends on an IOException.
                IOUtils.closeQuietly(mOutput);
                IOUtils.closeQuietly(mInput);
            }
        }

        @Override
        public void sendResponse(byte[] response) throws IOException {
            send(response);
        }

        @Override
        public void sendResponse(String response) throws IOException {
            send(response.getBytes());
        }

        private void send(byte[] bytes) throws IOException {
            mOutput.write(bytes);
            // The NUL after each response marks where it ends, as it does for incoming commands.
            mOutput.write(EOL);
            mOutput.flush();
        }
    }
}
