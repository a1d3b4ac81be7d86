/*
 * Lets a command handler send replies, as text or as raw bytes, back to its client.
 */
package com.dorrarex.emulator.daemon;

import java.io.IOException;

interface ClientConnection {

    void sendResponse(String response) throws IOException;

    void sendResponse(byte[] response) throws IOException;
}
