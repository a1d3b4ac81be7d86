package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** Colours read from the resources. */
public final class BackgroundUtils {
    private BackgroundUtils() {
    }

    public static int getColor(Context context, int colorId) {
        return context.getResources().getColor(colorId);
    }

    /** Lets the view (and, when asked, all views under it) drop touches while another window covers it. */
    public static void applyRootView(View view, boolean recursive) {
        view.setFilterTouchesWhenObscured(true);
        if (recursive && view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyRootView(group.getChildAt(i), true);
            }
        }
    }
}
