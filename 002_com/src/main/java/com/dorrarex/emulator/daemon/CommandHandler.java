/*
 * Called once per received command, with its space-separated tokens and the connection to reply
 * on.
 */
package com.dorrarex.emulator.daemon;

import java.io.IOException;

interface CommandHandler {

    void handleCommand(ClientConnection connection, String[] command) throws IOException;
}
