package com.norsavia.p2p;

/**
 * Stand-in for the SDK's P2P sender, which shares a detection with the vendor's peer network
 * through the native SDK handle: here it sends nothing.
 */
public final class P2PSender {

    private P2PSender() {
    }

    public static void send(String address, String payload, int nativeHandle) {
    }
}
