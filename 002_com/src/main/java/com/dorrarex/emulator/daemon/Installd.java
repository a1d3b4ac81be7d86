package com.dorrarex.emulator.daemon;

import android.net.LocalSocket;

import com.dorrarex.emulator.EmulatorEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

/**
 * Handles install requests. Each client gets its own thread, which reads length-prefixed,
 * space-separated commands and answers every one with the same fixed reply. An "install" command
 * with an argument creates the app data directory named by that argument, and other commands get
 * only the reply.
 */
public class Installd extends Daemon {

    private static final boolean DEBUG = false;

    private static final String TAG = Installd.class.getSimpleName();

    public Installd() throws IOException {
        super("installd");
    }

    @Override
    protected void clientConnected(LocalSocket client) throws IOException {
        new InstallerConnection(client).start();
    }

    private static class InstallerConnection extends Thread {

        private static final int COMMAND_LENGTH_SIZE = 2;

        private static final byte[] RESPONSE_OK = {0x1, 0x0, '0'};

        private final byte[] mBuffer = new byte[1024];

        private final InputStream mInput;
        private final OutputStream mOutput;

        InstallerConnection(LocalSocket client) throws IOException {
            mInput = client.getInputStream();
            mOutput = client.getOutputStream();
        }

        @Override
        public void run() {
            try {
                while (true) {
                    String[] command = readCommand();
                    handleCommand(command);
                }
            } catch (Exception e) {
            } finally {
                // Reached once a read hits end of stream or any command throws, which ends the
                // connection.
                IOUtils.closeQuietly(mOutput);
                IOUtils.closeQuietly(mInput);
            }
        }

        private String[] readCommand() throws IOException {
            readBytes(COMMAND_LENGTH_SIZE);
            // The two length bytes are little-endian, so 0x0C followed by 0x00 gives 12.
            int length = (mBuffer[0] & 0xFF) | ((mBuffer[1] & 0xFF) << 8);

            // The command body reuses the same buffer and overwrites the length bytes.
            readBytes(length);
            String str = new String(mBuffer, 0, length);

            return str.split(" ");
        }

        private void handleCommand(String[] command) throws IOException {
            // For example, "install foo" splits into two tokens and creates the data directory for
            // foo.
            if (command.length > 1 && "install".equals(command[0])) {
                EmulatorEnvironment.createAppDataDir(command[1]);
            }

            sendResponse(RESPONSE_OK);
        }

        private void sendResponse(byte[] responseOk) throws IOException {
            mOutput.write(responseOk);
            mOutput.flush();
        }

        private void readBytes(int length) throws IOException {
            int received = 0;
            // Loops because a single read may return fewer bytes than requested; end of stream
            // before the count is met throws, which ends the connection thread.
            while (received != length) {
                int read = mInput.read(mBuffer, received, length - received);
                if (read < 0) {
                    throw new IOException("EOF");
                }
                received += read;
            }
        }
    }
}
