package app.core;

import android.content.Context;

/** Colours read from the resources. */
public final class BackgroundUtils {
    private BackgroundUtils() {
    }

    public static int getColor(Context context, int colorId) {
        return context.getResources().getColor(colorId);
    }
}
