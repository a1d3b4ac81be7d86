/*
 * Lets a Facebook Session start its authorization activity through a given Activity, so the result
 * arrives in that Activity's onActivityResult.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;

import com.facebook.Session;

public class SessionAuthStarter 
    implements Session.StartActivityDelegate
{
    final Session.AuthorizationRequest request;
    private final Activity activity;

    public SessionAuthStarter(Session.AuthorizationRequest authorizationRequest, Activity activity1)
    {
        request = authorizationRequest;
        activity = activity1;
    }

    @Override
    public Activity getActivityContext()
    {
        return activity;
    }

    @Override
    public void startActivityForResult(Intent intent, int i)
    {
        // The request code is passed on unchanged, so the result comes back with the same code.
        activity.startActivityForResult(intent, i);
    }
}
