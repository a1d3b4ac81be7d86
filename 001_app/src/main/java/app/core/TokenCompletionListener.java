/*
 * Bridges a ServiceMessengerClient result to the authorization flow: when a result Bundle arrives,
 * it passes the request fixed at construction and that Bundle to the handler's getTokenCompleted.
 */
package app.core;

import android.os.Bundle;

import com.facebook.AuthorizationClient;

public class TokenCompletionListener implements ServiceMessengerClient.ResultCallback {

    final AuthorizationClient.GetTokenAuthHandler handler;
    private final AuthorizationClient.AuthorizationRequest request;

    public TokenCompletionListener(AuthorizationClient.GetTokenAuthHandler handler, AuthorizationClient.AuthorizationRequest request) {
        this.handler = handler;
        this.request = request;
    }

    @Override
    public void onResult(Bundle bundle) {
        this.handler.getTokenCompleted(this.request, bundle);
    }
}
