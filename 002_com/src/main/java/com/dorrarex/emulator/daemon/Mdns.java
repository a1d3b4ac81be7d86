package com.dorrarex.emulator.daemon;

import java.io.IOException;

/**
 * Replies to mdns commands. Fewer than two tokens, or a non-numeric first token, yields "500";
 * otherwise the reply is "200 <n> OK", echoing the number. For example, "3 start" gets "200 3 OK".
 */
public class Mdns extends NativeDaemon {

    private static final String CommandOkay = "200";
    private static final String CommandSyntaxError = "500";

    public Mdns() throws IOException {
        super("mdns");
    }

    @Override
    public void handleCommand(ClientConnection client, String command[])
            throws IOException {
        // A bare number such as "3" with no argument counts as a syntax error.
        if (command.length < 2) {
            client.sendResponse(CommandSyntaxError);
            return;
        }

        try {
            int cmdNum = Integer.valueOf(command[0]);
            switch (cmdNum) {
                default: {
                    client.sendResponse((CommandOkay + ' ' + cmdNum) + " OK");
                }
            }
        } catch (NumberFormatException e) {
            client.sendResponse(CommandSyntaxError);
        }
    }
}
