package com.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook Android SDK 3.x access token (see FacebookException): a token string
 * and the permissions granted with it.
 */
public final class AccessToken {
    private final String token;
    private final List<String> permissions;

    AccessToken(String token, List<String> permissions) {
        this.token = token;
        this.permissions = permissions == null ? new ArrayList<String>() : new ArrayList<String>(permissions);
    }

    public static AccessToken createFromTokenWithRefreshedPermissions(AccessToken current, List<String> permissions) {
        return new AccessToken(current.token, permissions);
    }

    public String getToken() {
        return token;
    }

    public List<String> getPermissions() {
        return new ArrayList<String>(permissions);
    }
}
