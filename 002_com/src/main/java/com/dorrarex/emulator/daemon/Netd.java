package com.dorrarex.emulator.daemon;

import java.io.IOException;

/**
 * Replies to netd commands. A first token that parses as an integer, followed by at least one more
 * token, gets "200 <n> OK". Anything else gets "500". For example, "12 get" yields "200 12 OK".
 */
public class Netd extends NativeDaemon {

    private static final String CommandOkay = "200";
    private static final String CommandSyntaxError = "500";

    public Netd() throws IOException {
        super("netd");
    }

    @Override
    public void handleCommand(ClientConnection client, String command[])
            throws IOException {

        // A lone token such as "12" is rejected as a syntax error before any parsing.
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
