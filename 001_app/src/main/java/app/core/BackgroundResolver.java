package app.core;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatDrawableManager;
import android.view.View;

/**
 * Finds the default tint of a background resource (appcompat's drawable manager) and applies a
 * tint to a view's background.
 */
class BackgroundResolver {
    private final Context context;

    BackgroundResolver(Context context) {
        this.context = context;
    }

    /** The tint appcompat gives the resource, null when it gives none. */
    ColorStateList getTintList(int resId) {
        return AppCompatDrawableManager.get().getTintList(context, resId);
    }

    /**
     * Colours the background for the view's current state; a tint with neither a list nor a mode
     * set clears the colour filter. An unset mode means SRC_IN.
     */
    static void tintViewBackground(View view, DrawableTint tint) {
        Drawable background = view.getBackground();
        if (tint.mirrored || tint.hasTint) {
            ColorStateList list = tint.mirrored ? tint.tintList : null;
            PorterDuff.Mode mode = tint.hasTint ? tint.tintMode : PorterDuff.Mode.SRC_IN;
            if (list == null || mode == null) {
                background.setColorFilter(null);
            } else {
                int color = list.getColorForState(view.getDrawableState(), Color.TRANSPARENT);
                background.setColorFilter(AppCompatDrawableManager.getPorterDuffColorFilter(color, mode));
            }
        } else {
            background.clearColorFilter();
        }
    }
}
