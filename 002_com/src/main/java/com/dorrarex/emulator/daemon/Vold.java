package com.dorrarex.emulator.daemon;

import java.io.IOException;

/**
 * Replies to vold commands. If there are at least two tokens and the first is an integer, the
 * reply is "200 <n> OK"; otherwise it is "500". For example, "7 mount" yields "200 7 OK".
 */
public class Vold extends NativeDaemon {

    private static final String CommandOkay = "200";
    private static final String CommandSyntaxError = "500";

    public Vold() throws IOException {
        super("vold");
    }

    @Override
    public void handleCommand(ClientConnection client, String[] command)
            throws IOException {
        // A single token such as "7" is answered with "500" before the number is parsed.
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
