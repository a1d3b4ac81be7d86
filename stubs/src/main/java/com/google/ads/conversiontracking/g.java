package com.google.ads.conversiontracking;

import android.content.Context;
import android.net.Uri;

/**
 * Stand-in for the AdWords conversion-tracking SDK's utility class (obfuscated as "g" in the SDK;
 * no registry serves the SDK). The app's copies of the SDK's tracker call it under the names
 * below. Nothing here reaches an ad server: no conversion is ever reported, no ping may be sent,
 * and a URI carries no conversion data.
 */
public final class g {

    private g() {
    }

    /** The kind of conversion a tracker reports. */
    public enum d {
        b, c
    }

    /** The parameters of one conversion ping, set builder-style; only the ad id and referrer are read. */
    public static class u96e3u7d93u672cu7fa9u5377u4e0a {
        String adId;
        u50c5u8f38u5165u539fu6587 referrer;

        public u96e3u7d93u672cu7fa9u5377u4e0a 難經本義(String adId) {
            this.adId = adId;
            return this;
        }

        public u96e3u7d93u672cu7fa9u5377u4e0a 難經本義(d kind) {
            return this;
        }

        public u96e3u7d93u672cu7fa9u5377u4e0a 僅輸入原文(String conversionId) {
            return this;
        }

        public u96e3u7d93u672cu7fa9u5377u4e0a 難經本義卷上(String label) {
            return this;
        }

        public u96e3u7d93u672cu7fa9u5377u4e0a 一難(String customData) {
            return this;
        }

        public u96e3u7d93u672cu7fa9u5377u4e0a 難經本義(boolean repeat) {
            return this;
        }

        public u96e3u7d93u672cu7fa9u5377u4e0a 難經本義(u50c5u8f38u5165u539fu6587 referrer) {
            this.referrer = referrer;
            return this;
        }
    }

    /** Conversion data read from a referrer URI, stored under its preference key. */
    public static class u50c5u8f38u5165u539fu6587 {
        final String key;

        u50c5u8f38u5165u539fu6587(String key) {
            this.key = key;
        }

        public static String 難經本義(u50c5u8f38u5165u539fu6587 input) {
            return input.key;
        }
    }

    /** Now, in milliseconds. */
    public static long 難經本義() {
        return System.currentTimeMillis();
    }

    /** When the last ping was tried: none here, so now. */
    public static long 僅輸入原文(Context context) {
        return System.currentTimeMillis();
    }

    /** Whether pings may be sent now: never here. */
    public static boolean 一難(Context context) {
        return false;
    }

    /** Whether this conversion is to be reported: never here. */
    public static boolean 難經本義(Context context, u96e3u7d93u672cu7fa9u5377u4e0a parameters, boolean remarketing) {
        return false;
    }

    /** The stored referrer data for an ad id: none here. */
    public static u50c5u8f38u5165u539fu6587 難經本義(Context context, String adId) {
        return null;
    }

    /** Conversion data carried by a URI: none here. */
    public static u50c5u8f38u5165u539fu6587 難經本義(Uri uri) {
        return null;
    }

    /** Stores conversion data: nothing to store here. */
    public static boolean 難經本義(Context context, u50c5u8f38u5165u539fu6587 input) {
        return false;
    }

    /** The referrer of a ping's parameters. */
    public static String 僅輸入原文(u96e3u7d93u672cu7fa9u5377u4e0a parameters) {
        return parameters.referrer == null ? null : parameters.referrer.key;
    }

    /** The token (ad id) of a ping's parameters. */
    public static String 難經本義(u96e3u7d93u672cu7fa9u5377u4e0a parameters) {
        return parameters.adId;
    }

    /** Marks a ping as sent: nothing is kept here. */
    public static void 難經本義(Context context, String token, String referrer) {
    }

    /** Sends one ping: no ad server here, so it never goes out. */
    public static boolean 難經本義(Context context, String token, String referrer, boolean offline) {
        return false;
    }

    /** Clears the pending-ping marker: nothing is kept here. */
    public static void 難經本義卷上(Context context) {
    }
}
