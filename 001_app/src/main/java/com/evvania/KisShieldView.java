package com.evvania;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import app.core.ShieldDrawTask;
import app.core.ShieldRedrawTask;
import app.core.ShieldResetTask;
import app.core.ShieldStateCreator;
import app.core.ShieldStateUpdater;

/**
 * The shield (KisShieldFragment's view): a shield drawn in the colour of the protection state. A
 * change of state cross-fades the old picture into the new one (ShieldResetTask steps it frame by
 * frame); a change of opacity (ShieldAlphaUpdater, which nothing posts yet) may fade too
 * (ShieldDrawTask). The listener hears of each state the shield has come to.
 */
public class KisShieldView extends View {
    /** The protection state the shield shows. */
    public enum ShieldState {
        Ok(0xFF00A88E), Warning(0xFFF5A623), Danger(0xFFD0021B);

        final int color;

        ShieldState(int color) {
            this.color = color;
        }
    }

    /** Told when the shield has come to a new state (oldState is null for the first one). */
    public interface OnStateChangesListener {
        void onStateChanged(ShieldState oldState, ShieldState newState);
    }

    /** Frames of a cross-fade between two states. */
    private static final int TRANSITION_STEPS = 10;
    private static final long FRAME_MS = 30;
    /** How much the opacity moves per frame while it fades. */
    private static final float ALPHA_STEP = 0.1f;

    private ShieldState state;
    private ShieldState shownState;
    private ShieldState queuedState;
    private OnStateChangesListener listener;

    private Bitmap shieldBitmap;
    private Bitmap targetBitmap;
    private Bitmap fadeBitmap;
    private Handler handler;
    private Paint paint;
    private Runnable transitionRunnable;
    private int transitionStep;
    private ShieldState pendingState;
    private boolean pendingAnimate;
    private float pendingStart = -1.0f;
    private float pendingEnd = -1.0f;

    private float shieldAlpha = 1.0f;
    private float targetAlpha = 1.0f;
    private final Rect invalidateRect = new Rect();

    public KisShieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnStateChangesListener(OnStateChangesListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the state: with animate, the old picture fades into the new one once the view has a
     * size; a state asked for during a fade follows when the fade ends.
     */
    public void setState(ShieldState newState, boolean animate) {
        if (transitionRunnable != null) {
            queuedState = newState;
            return;
        }
        if (newState == state) {
            return;
        }
        if (!animate || shieldBitmap == null) {
            post(new ShieldStateUpdater(this, newState));
            return;
        }
        pendingState = newState;
        pendingAnimate = true;
        pendingStart = 1.0f;
        pendingEnd = 0.0f;
        state = newState;
        fadeBitmap = shieldBitmap.copy(shieldBitmap.getConfig(), false);
        targetBitmap = render(newState);
        handler = new Handler();
        paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        transitionStep = 0;
        transitionRunnable = new ShieldResetTask(this);
        invalidate(invalidateRect);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(new ShieldRedrawTask(this));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (transitionRunnable != null && fadeBitmap != null && targetBitmap != null) {
            float fraction = (float) transitionStep / TRANSITION_STEPS;
            float oldAlpha = pendingStart + (pendingEnd - pendingStart) * fraction;
            paint.setAlpha((int) (255 * shieldAlpha * oldAlpha));
            canvas.drawBitmap(fadeBitmap, 0, 0, paint);
            paint.setAlpha((int) (255 * shieldAlpha * (1.0f - oldAlpha)));
            canvas.drawBitmap(targetBitmap, 0, 0, paint);
            transitionStep++;
            // One step per frame: a redraw asked for by something else does not add a step.
            handler.removeCallbacks(transitionRunnable);
            handler.postDelayed(transitionRunnable, FRAME_MS);
            return;
        }
        if (shieldBitmap != null) {
            Paint alphaPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
            alphaPaint.setAlpha((int) (255 * shieldAlpha));
            canvas.drawBitmap(shieldBitmap, 0, 0, alphaPaint);
        }
        if (shieldAlpha != targetAlpha) {
            shieldAlpha = shieldAlpha < targetAlpha ? Math.min(targetAlpha, shieldAlpha + ALPHA_STEP) : Math.max(targetAlpha, shieldAlpha - ALPHA_STEP);
            postDelayed(new ShieldDrawTask(this), FRAME_MS);
        }
    }

    /** The shield in the state's colour, the size of the view. */
    private Bitmap render(ShieldState shieldState) {
        int w = Math.max(1, getWidth());
        int h = Math.max(1, getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setColor(shieldState == null ? Color.LTGRAY : shieldState.color);
        float size = Math.min(w, h);
        float left = (w - size) / 2;
        float top = (h - size) / 2;
        Path shield = new Path();
        shield.moveTo(left + size / 2, top);
        shield.lineTo(left + size * 0.9f, top + size * 0.15f);
        shield.lineTo(left + size * 0.85f, top + size * 0.6f);
        shield.lineTo(left + size / 2, top + size);
        shield.lineTo(left + size * 0.15f, top + size * 0.6f);
        shield.lineTo(left + size * 0.1f, top + size * 0.15f);
        shield.close();
        canvas.drawPath(shield, fill);
        return bitmap;
    }

    /** Tells the listener of the state the shield has come to, then starts a state asked for meanwhile. */
    private void finishChange() {
        if (shownState != state) {
            ShieldState oldState = shownState;
            shownState = state;
            if (listener != null) {
                listener.onStateChanged(oldState, state);
            }
        }
        ShieldState next = queuedState;
        queuedState = null;
        if (next != null) {
            setState(next, true);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState saved = new SavedState(super.onSaveInstanceState());
        saved.state = state;
        return saved;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable parcelable) {
        if (!(parcelable instanceof SavedState)) {
            super.onRestoreInstanceState(parcelable);
            return;
        }
        SavedState saved = (SavedState) parcelable;
        super.onRestoreInstanceState(saved.getSuperState());
        if (saved.state != null) {
            setState(saved.state, false);
        }
    }

    /** The state kept across a re-creation of the screen. */
    public static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new ShieldStateCreator();
        ShieldState state;

        SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel in, ClassLoader loader) {
            super(in);
            int ordinal = in.readInt();
            state = ordinal < 0 ? null : ShieldState.values()[ordinal];
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(state == null ? -1 : state.ordinal());
        }
    }

    // The steps posted to the view (app.core.Shield*) reach its state through these.

    /** Shows the state at once. */
    public static void applyState(KisShieldView view, ShieldState shieldState) {
        view.state = shieldState;
        refresh(view);
        view.finishChange();
    }

    /** Sets the opacity at once, or lets onDraw fade to it. */
    public static void applyAlpha(KisShieldView view, float alpha, boolean animate) {
        view.targetAlpha = alpha;
        if (!animate) {
            view.shieldAlpha = alpha;
        }
        view.invalidate();
    }

    /** Draws the shield anew for the current state and size. */
    public static void refresh(KisShieldView view) {
        view.invalidateRect.set(0, 0, view.getWidth(), view.getHeight());
        if (view.transitionRunnable == null) {
            Bitmap old = view.shieldBitmap;
            view.shieldBitmap = view.render(view.state);
            if (old != null) {
                old.recycle();
            }
        }
        view.invalidate();
    }

    public static boolean isAnimationRunning(KisShieldView view) {
        return view.shieldAlpha != view.targetAlpha;
    }

    public static Rect getInvalidateRect(KisShieldView view) {
        return view.invalidateRect;
    }

    public static void onAnimationFinished(KisShieldView view) {
        view.finishChange();
    }

    public static boolean isTransitionRunning(KisShieldView view) {
        return view.transitionRunnable != null && view.transitionStep < TRANSITION_STEPS;
    }

    public static Bitmap getTargetBitmap(KisShieldView view) {
        return view.targetBitmap;
    }

    public static Bitmap getShieldBitmap(KisShieldView view) {
        return view.shieldBitmap;
    }

    public static void setShieldBitmap(KisShieldView view, Bitmap bitmap) {
        view.shieldBitmap = bitmap;
    }

    public static Bitmap getFadeBitmap(KisShieldView view) {
        return view.fadeBitmap;
    }

    public static void setFadeBitmap(KisShieldView view, Bitmap bitmap) {
        view.fadeBitmap = bitmap;
    }

    public static void setTransitionTarget(KisShieldView view, ShieldState target) {
        if (target == null) {
            view.targetBitmap = null;
        }
    }

    public static void setHandler(KisShieldView view, Handler handler) {
        view.handler = handler;
    }

    public static void setPaint(KisShieldView view, Paint paint) {
        view.paint = paint;
    }

    public static void setTransitionRunnable(KisShieldView view, Runnable runnable) {
        view.transitionRunnable = runnable;
    }

    public static void setTransitionStep(KisShieldView view, int step) {
        view.transitionStep = step;
    }

    public static boolean hasPendingChange(KisShieldView view) {
        return view.pendingState != null;
    }

    public static void setPendingState(KisShieldView view, ShieldState shieldState) {
        view.pendingState = shieldState;
    }

    public static void setPendingAnimate(KisShieldView view, boolean animate) {
        view.pendingAnimate = animate;
    }

    public static void setPendingStart(KisShieldView view, float start) {
        view.pendingStart = start;
    }

    public static void setPendingEnd(KisShieldView view, float end) {
        view.pendingEnd = end;
    }
}
