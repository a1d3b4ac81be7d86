package app.core;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

/**
 * One tint of a view's background: its colour list and blend mode, each with a flag telling
 * whether it was set.
 */
class DrawableTint {
    ColorStateList tintList;
    boolean mirrored;
    PorterDuff.Mode tintMode;
    boolean hasTint;
}
