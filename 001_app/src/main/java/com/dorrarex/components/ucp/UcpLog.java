package com.dorrarex.components.ucp;

/**
 * Logging of the portal (UCP) clients. init runs once per portal session, before any client is
 * created (UcpMobileController), and names the log the clients' messages go to: its tag and its
 * name. A later init replaces both.
 */
public final class UcpLog {
    private static volatile String tag;
    private static volatile String name;

    private UcpLog() {
    }

    public static void init(String logTag, String logName) {
        tag = logTag;
        name = logName;
    }
}
