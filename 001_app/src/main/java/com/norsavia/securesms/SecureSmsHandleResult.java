package com.norsavia.securesms;

/**
 * What the secure SMS callback decided about a message: Block keeps it out of the inbox.
 */
public enum SecureSmsHandleResult {
    Block,
    Pass
}
