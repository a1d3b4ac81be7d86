package app.core;

import android.content.Context;
import android.support.v4.app.NotificationCompat;

/**
 * The app's notification builder: NotificationCompat.Builder with short setters for the title,
 * text and small icon. NotificationHelper posts what it builds.
 */
public final class Notifications {
    private Notifications() {
    }

    public static class Builder extends NotificationCompat.Builder {
        public Builder(Context context) {
            super(context);
        }

        public Builder setTitle(CharSequence title) {
            setContentTitle(title);
            return this;
        }

        public Builder setText(CharSequence text) {
            setContentText(text);
            return this;
        }

        public Builder setIcon(int icon) {
            setSmallIcon(icon);
            return this;
        }
    }
}
