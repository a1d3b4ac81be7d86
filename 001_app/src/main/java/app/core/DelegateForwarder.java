package app.core;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AuthorizationClient;

/**
 * Reads the delegate from the client's pending request on every call, so it follows whichever
 * request is current. pendingRequest must be non-null.
 */
public class DelegateForwarder implements AuthorizationClient.StartActivityDelegate {
  final AuthorizationClient client;
  public DelegateForwarder(AuthorizationClient client) {
    this.client = client;
  }
  @Override
  public void startActivityForResult(Intent i, int requestCode) {
    ((AuthorizationClient.StartActivityDelegate) client.pendingRequest.getStartActivityDelegate())
      .startActivityForResult(i,requestCode);
  }

  @Override
  public Activity getActivityContext() {
    return ((AuthorizationClient.StartActivityDelegate) client.pendingRequest.getStartActivityDelegate())
      .getActivityContext();
  }
}
