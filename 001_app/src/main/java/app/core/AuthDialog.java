package app.core;

import android.content.Context;
import android.os.Bundle;

public final class AuthDialog extends ServiceMessengerClient
{
 /** Gets the end of the login web dialog: its values, or the error it ended with. */
 public interface CompletionListener
 {
  void onComplete(Bundle values, com.facebook.FacebookException error);
 }

 public AuthDialog(Context context, String applicationId)
 {
 // onResult below is empty, so any reply from the service is ignored.
 super(context, 65536, 65537, 20121101, applicationId);
 }

 @Override
 protected void onResult(Bundle data)
 {
 }
}
