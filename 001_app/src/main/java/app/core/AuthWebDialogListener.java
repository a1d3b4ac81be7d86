/*
 * Adapts a dialog completion callback into a call on a web-view authorization handler. It passes
 * along the request captured at construction together with the dialog's result values or error.
 */
package app.core;

import android.os.Bundle;

import com.facebook.AuthorizationClient;
import com.facebook.FacebookException;

public class AuthWebDialogListener implements AuthDialog.CompletionListener {
    final AuthorizationClient.WebViewAuthHandler handler;
    private final AuthorizationClient.AuthorizationRequest request;

    public AuthWebDialogListener(AuthorizationClient.WebViewAuthHandler handler, AuthorizationClient.AuthorizationRequest request) {
        this.handler = handler;
        this.request = request;
    }

    @Override
    public void onComplete(Bundle values, FacebookException error) {
        this.handler.onWebDialogComplete(this.request, values, error);
    }
}
