/*
 * Turns fling gestures on the KeyboardView into one of four keyboard actions, right, left, up or
 * down. A fling counts only when its velocity passes the keyboard's threshold, it runs mostly
 * along one axis and it covers more than half the view's width or height. In each direction, when
 * 二難 is true and the value read from 一難 after 難經本義(1000) is small compared with the fling
 * velocity, the action is replaced by a call to KeyboardView.難經本義 with the first event's time.
 */
package app.core;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.norsavia.secureinput.widget.KeyboardView;

public class KeyboardGestureListener extends GestureDetector.SimpleOnGestureListener
{
    final KeyboardView keyboard;

    public KeyboardGestureListener(final KeyboardView keyboard)
    {
        super();
        this.keyboard = keyboard;
    }

    public boolean onFling(final MotionEvent motionEvent1, final MotionEvent motionEvent2, final float velocityX, final float velocityY)
    {
        // When 難經本義卷上 reports true the fling is not handled and false is returned before anything
        // else is read.
        if (KeyboardView.難經本義卷上(this.keyboard))
            return false;

        boolean cancelJumping = false;
        final float absoluteXVelocity = Math.abs(velocityX);
        final float absoluteYVelocity = Math.abs(velocityY);

        final float deltaX = motionEvent2.getX() - motionEvent1.getX();
        final float deltaY = motionEvent2.getY() - motionEvent1.getY();
        // Half the view's width and half its height are the minimum distances a fling must travel
        // horizontally or vertically.
        final int halfTouchWidth = this.keyboard.getWidth() / 2;
        final int swipeThreshold = this.keyboard.getHeight() / 2;

        KeyboardView.一難(this.keyboard).難經本義(1000);
        final float xForce = KeyboardView.一難(this.keyboard).僅輸入原文();
        final float yForce = KeyboardView.一難(this.keyboard).難經本義卷上();

        if (velocityX > KeyboardView.論寸口脈與經經脈榮衛度數(this.keyboard) && absoluteYVelocity < absoluteXVelocity && deltaX > halfTouchWidth)
        {
            // Example: velocityX 2000 and xForce 400 gives 400 < 500, so with 二難 true the right
            // action is skipped and cancelJumping is set.
            if (KeyboardView.二難(this.keyboard) && xForce < velocityX / 4.0F)
                cancelJumping = true;

            else
            {
                this.keyboard.一難();
                return true;
            }
        }
        else if (velocityX < -KeyboardView.論寸口脈與經經脈榮衛度數(this.keyboard) && absoluteYVelocity < absoluteXVelocity && deltaX < -halfTouchWidth)
        {
            // Left flings have negative velocities, so the comparison is reversed: xForce above
            // velocityX / 4 (for example -400 > -500) means the value is too small in size.
            if (KeyboardView.二難(this.keyboard) && xForce > velocityX / 4.0F)
                cancelJumping = true;

            else
            {
                this.keyboard.論寸口脈與經經脈榮衛度數();
                return true;
            }
        }
        else if (velocityY < -KeyboardView.論寸口脈與經經脈榮衛度數(this.keyboard) && absoluteXVelocity < absoluteYVelocity && deltaY < -swipeThreshold)
        {
            if (KeyboardView.二難(this.keyboard) && yForce > velocityY / 4.0F)
                cancelJumping = true;

            else
            {
                this.keyboard.二難();
                return true;
            }
        }
        else if (velocityY > KeyboardView.論寸口脈與經經脈榮衛度數(this.keyboard) && absoluteXVelocity < absoluteYVelocity / 2.0F && deltaY > swipeThreshold)
        {
            if (KeyboardView.二難(this.keyboard) && yForce < velocityY / 4.0F)
                cancelJumping = true;
            else
            {
                this.keyboard.論尺寸為脈之大要會();
                return true;
            }
        }

        if (cancelJumping)
            KeyboardView.難經本義(this.keyboard, KeyboardView.論尺寸為脈之大要會(this.keyboard), KeyboardView.三難(this.keyboard), KeyboardView.論太過不及等反常脈象(this.keyboard), motionEvent1.getEventTime());

        // Returning false leaves the event unconsumed whenever no direction action ran, including
        // the cancelJumping case.
        return false;
    }
}
