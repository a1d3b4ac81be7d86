package com.facebook;

/**
 * Stand-in for the Facebook Android SDK 3.x Graph API response (see FacebookException). No Graph
 * server is reached here, so a response carries no object.
 */
public class Response {
    public <T> T getGraphObjectAs(Class<T> graphObjectClass) {
        return null;
    }
}
