/*
 * Paints an AdFrame's drawables, reading the frame's fields at each draw: either the single
 * drawable alone, or the base with the overlay on top only while showOverlay is set.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

class LayeredDrawable
extends Drawable {
    final AdFrame container;

    public LayeredDrawable(AdFrame adFrame) {
        this.container = adFrame;
    }

    @Override
    public int getOpacity() {
        // 0 equals PixelFormat.UNKNOWN.
        return 0;
    }

    /**
     * Alpha and color filter calls are ignored, so they have no effect on drawing.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public void draw(Canvas canvas) {
        if (this.container.useSingle) {
            if (this.container.singleDrawable != null) {
                this.container.singleDrawable.draw(canvas);
            }
        } else {
            if (this.container.baseDrawable != null) {
                this.container.baseDrawable.draw(canvas);
            }
            if (this.container.overlayDrawable != null && this.container.showOverlay) {
                this.container.overlayDrawable.draw(canvas);
            }
        }
    }
}
