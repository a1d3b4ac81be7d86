/*
 * Puts a platform Notification.MediaStyle on the builder behind a support-library accessor. It can
 * also set which actions the compact view shows and link a media session.
 */
package app.core;

import android.app.Notification;
import android.media.session.MediaSession;
import android.support.v4.app.NotificationBuilderWithBuilderAccessor;

public class MediaNotifications2 {
    public static void applyMediaStyle(NotificationBuilderWithBuilderAccessor builder, int[] actionsToShowInCompact, Object mediaSessionToken) {
        // Creating the style with the builder binds the style to it, so no separate setStyle call
        // follows.
        Notification.MediaStyle style = new android.app.Notification.MediaStyle(builder.getBuilder());
        if (actionsToShowInCompact != null) {
            style.setShowActionsInCompactView(actionsToShowInCompact);
        }
        MediaSession.Token token;
        if (mediaSessionToken != null) {
            // The token is passed as an Object; a non-null value that is not a MediaSession.Token
            // throws ClassCastException here.
            token = (MediaSession.Token) mediaSessionToken;
            style.setMediaSession(token);
        }
    }
}
