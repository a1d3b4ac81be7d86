package com.dorrarex.components.statistics.apcloud;

/**
 * Stand-in for the SDK's anti-phishing cloud statistics sender, which reports a phishing page to
 * the vendor's statistics service through the native SDK handle: here it sends nothing and
 * answers false (not sent).
 */
public final class ApCloudStatisticsSender {

    private ApCloudStatisticsSender() {
    }

    public static boolean send(String osVersion, String url, byte[] address, String apkPath, int nativeHandle) {
        return false;
    }
}
