package com.evvania.locator;

import common.UcpClientInfo;

/** Locates the portal client's services for the client described by its info. */
public final class ExtraLocator {
    private final UcpClientInfo clientInfo;

    public ExtraLocator(UcpClientInfo clientInfo) {
        this.clientInfo = clientInfo;
    }
}
