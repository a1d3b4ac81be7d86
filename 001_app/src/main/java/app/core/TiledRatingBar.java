/*
 * Rating bar that, before API 21, rebuilds its styled indeterminate and progress drawables so each
 * bitmap becomes a rounded shape painted by a horizontally repeating shader. The constructor reads
 * both drawables. wrapDrawable walks wrappers and layers recursively, and wrapAnimation applies it
 * to each animation frame. The first bitmap met is kept in tileBitmap, and onMeasure asks for its
 * width times the star count.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.support.v4.graphics.drawable.DrawableWrapper;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.TintTypedArray;
import android.widget.RatingBar;

public class TiledRatingBar extends RatingBar {
    /**
     * The order matters: the constructor reads index 0 as the indeterminate drawable and index 1
     * as the progress drawable.
     */
    private static final int[] styleAttrs = new int[]{android.R.attr.indeterminateDrawable, android.R.attr.progressDrawable};
    /**
     * Set only on the pre-21 path. While it stays null, onMeasure keeps the platform's
     * measurement.
     */
    private Bitmap tileBitmap;

    public TiledRatingBar(Context context) {
        this(context, null);
    }

    public TiledRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.support.v7.appcompat.R.attr.ratingBarStyle);
    }

    public TiledRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Drawables are replaced only where the platform does not tint them itself (before API 21,
        // appcompat's tint manager rule); otherwise the styled ones stay as they are.
        if (android.os.Build.VERSION.SDK_INT < 21) {
            TintTypedArray styled = TintTypedArray.obtainStyledAttributes(this.getContext(), attrs, styleAttrs, defStyleAttr, 0);
            Drawable srcDrawable = styled.getDrawableIfKnown(0);
            if (srcDrawable != null) {
                setIndeterminateDrawable(this.wrapAnimation(srcDrawable));
            }
            Drawable progressDrawable = styled.getDrawableIfKnown(1);
            if (progressDrawable != null) {
                this.setProgressDrawable(wrapDrawable(progressDrawable, false));
            }
            styled.recycle();
        }

    }

    // Replaces bitmaps with tiled shapes; progress layers are clipped so they fill horizontally.
    private Drawable wrapDrawable(Drawable drawable, boolean shouldWrap) {
        // Wrappers are changed in place: the inner drawable is replaced, and the same wrapper
        // object is returned at the end.
        if (drawable instanceof DrawableWrapper) {
            Drawable innerDrawable = ((DrawableWrapper)drawable).getWrappedDrawable();
            if (innerDrawable != null) {
                Drawable wrapper = wrapDrawable(innerDrawable, shouldWrap);
                ((DrawableWrapper)drawable).setWrappedDrawable(wrapper);
            }
        } else {
            if (drawable instanceof LayerDrawable) {
                LayerDrawable layerDrawable = (LayerDrawable)drawable;
                int n = layerDrawable.getNumberOfLayers();
                Drawable[] layers = new Drawable[n];

                // Only the progress and secondaryProgress layers are clipped. A background layer
                // stays a full-width tiled shape.
                for(int i = 0; i < n; ++i) {
                    int layerId = layerDrawable.getId(i);
                    layers[i] = this.wrapDrawable(layerDrawable.getDrawable(i),
                            layerId == android.R.id.progress || layerId == android.R.id.secondaryProgress);
                }

                LayerDrawable wrapper = new LayerDrawable(layers);

                // A new LayerDrawable has no ids, so they are copied back. This lets ProgressBar
                // find its progress layers by id.
                for(int i = 0; i < n; ++i) {
                    wrapper.setId(i, layerDrawable.getId(i));
                }
                return wrapper;
            }
            if (drawable instanceof BitmapDrawable) {
                Bitmap tiledBitmap = ((BitmapDrawable)drawable).getBitmap();
                // Only the first bitmap found is kept for measuring, so later bitmaps of other
                // widths do not change the bar width.
                if (this.tileBitmap == null) {
                    this.tileBitmap = tiledBitmap;
                }

                ShapeDrawable wrapper = new ShapeDrawable(this.createShape());
                // REPEAT on x lays copies of the star side by side. CLAMP on y extends the edge
                // row instead of repeating vertically.
                BitmapShader shader = new BitmapShader(tiledBitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
                wrapper.getPaint().setShader(shader);
                // Gravity 3 is LEFT and 1 is ClipDrawable.HORIZONTAL, so the clip shows a share of
                // the width from the left equal to level out of 10000. For a rating of 3 out of 5,
                // the level is 6000 and the left 60% shows.
                return shouldWrap ? new ClipDrawable(wrapper, 3, 1) : wrapper;
            }
        }
        return drawable;
    }

    private Drawable wrapAnimation(Drawable drawable) {
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable source = (AnimationDrawable)drawable;
            int frameCount = source.getNumberOfFrames();
            AnimationDrawable animDrawable = new AnimationDrawable();
            animDrawable.setOneShot(source.isOneShot());

            for(int i = 0; i < frameCount; ++i) {
                Drawable frame = this.wrapDrawable(source.getFrame(i), true);
                // Frames are clipped, so each is set to the full level 10000. At the default level
                // 0, a ClipDrawable draws nothing.
                frame.setLevel(10000);
                animDrawable.addFrame(frame, source.getDuration(i));
            }
            animDrawable.setLevel(10000);
            drawable = animDrawable;
        }
        return drawable;
    }

    private Shape createShape() {
        // The eight radii give an x and a y radius for each of the four corners. Null inset and
        // inner radii make a solid rounded rectangle.
        float[] radii = new float[]{5.0F, 5.0F, 5.0F, 5.0F, 5.0F, 5.0F, 5.0F, 5.0F};
        return new RoundRectShape(radii, null, null);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.tileBitmap != null) {
            int tileWidth = this.tileBitmap.getWidth();
            int numStars = this.getNumStars();
            // For example, a 48-pixel tile and 5 stars ask for 240. Under an AT_MOST 200 spec,
            // resolveSizeAndState gives 200 with the too-small state bit set. Under EXACTLY it
            // gives the spec size. The height stays as the superclass measured it.
            this.setMeasuredDimension(ViewCompat.resolveSizeAndState(tileWidth * numStars, widthMeasureSpec, 0), this.getMeasuredHeight());
        }

    }
}
