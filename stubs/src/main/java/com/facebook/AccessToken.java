package com.facebook;

import java.util.List;

/**
 * Stand-in for the Facebook Android SDK 3.x access token (see FacebookException): a token string.
 * The app only refreshes a token and reads none of it, so the permissions granted are not kept.
 */
public final class AccessToken {
    private final String token;

    AccessToken(String token) {
        this.token = token;
    }

    public static AccessToken createFromTokenWithRefreshedPermissions(AccessToken current, List<String> permissions) {
        return new AccessToken(current.token);
    }
}
