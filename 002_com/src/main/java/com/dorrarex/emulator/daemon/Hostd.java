/*
 * Serves one local-socket client at a time as a line-based command channel, launching each
 * received line through Host.runApplication. clientConnected keeps the reader and writer in
 * fields, so sendToClient writes events to the most recently connected client. Before any client
 * connects, sendToClient drops events silently.
 */
package com.dorrarex.emulator.daemon;

import android.net.LocalSocket;

import com.dorrarex.emulator.Event;
import com.dorrarex.emulator.Host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

public class Hostd extends Daemon {

    private static final String TAG = Hostd.class.getSimpleName();

    private BufferedReader mInput;
    private PrintWriter mOutput;

    public Hostd() throws IOException {
        super("hostd");
    }

    @Override
    protected void clientConnected(LocalSocket client) throws IOException {
        mInput = new BufferedReader(new InputStreamReader(client.getInputStream()));
        mOutput = new PrintWriter(client.getOutputStream());

        while (true) {
            try {
                String command = mInput.readLine();
                if (command != null) {
                    Host.runApplication(command);
                } else {
                    break;
                }
            } catch (IOException e) {
                // An IOException on a still-open socket is ignored and the loop reads again; only
                // a closed socket or end of stream (null line) ends the session.
                if (client.isClosed()) {
                    // Normal exit.
                    break;
                }
            }
        }
    }

    public void sendToClient(Event event) {
        if (mOutput != null) {
            // Each event is followed by a line break, so the client can read one event per line.
            event.writeInto(mOutput);
            mOutput.println();
            if (mOutput.checkError()) {
            }
        }
    }
}
