/*
 * Adapts the authorization client's completion callback by handing each Result, together with the
 * activity it was built for, to LoginActivity.finishWithResultAccessor.
 */
package app.core;

import com.facebook.AuthorizationClient;

class AuthResultCallback implements AuthorizationClient.OnCompletedListener {
    final LoginActivity outer;

    AuthResultCallback(LoginActivity owner) {
        this.outer = owner;
    }

    @Override
    public void onCompleted(AuthorizationClient.Result result) {
        LoginActivity.finishWithResultAccessor(this.outer, result);
    }
}
