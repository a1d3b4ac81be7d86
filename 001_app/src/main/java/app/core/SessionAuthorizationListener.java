/*
 * Adapts an AuthorizationClient completion into the session's activity-result style: a CANCEL
 * result code maps to RESULT_CANCELED, every other code maps to RESULT_OK, and the result itself
 * is passed along to the session unchanged.
 */
package app.core;

import android.app.Activity;

import com.facebook.AuthorizationClient;
import com.facebook.Session;

/**
 * 将授权结果转交给会话处理。
 */
public class SessionAuthorizationListener implements AuthorizationClient.OnCompletedListener {
    final Session session;

    public SessionAuthorizationListener(Session session) {
        this.session = session;
    }

    @Override
    public void onCompleted(AuthorizationClient.Result result) {
        int requestCode = result.code == AuthorizationClient.Result.Code.CANCEL ? Activity.RESULT_CANCELED
                : Activity.RESULT_OK;
        session.handleAuthorizationResult(requestCode, result);
    }
}
