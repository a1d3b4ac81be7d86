/*
 * Handler bound to the Looper of the thread that creates it, which runs keyboard work by message
 * code. Codes 1 and 4 pass arg1 or a MotionEvent from obj to KeyboardView.難經本義; code 2 hides a
 * view; code 3 repeats itself every 50 ms while 僅輸入原文 returns true. Any other code is ignored.
 */
package app.core;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import com.norsavia.secureinput.widget.KeyboardView;

public class KeyboardHandler extends Handler
{
    final KeyboardView keyboard;

    public KeyboardHandler(final KeyboardView keyboard)
    {
        super();
        this.keyboard = keyboard;
    }

    public void handleMessage(final Message msg)
    {
        switch (msg.what)
        {
            case 1:
                KeyboardView.難經本義(this.keyboard, msg.arg1);
                break;

            case 2:
                // 4 is View.INVISIBLE: the view is hidden but keeps its place in the layout.
                KeyboardView.難經本義(this.keyboard).setVisibility(4);
                break;

            case 3:
                // The message sends itself again and stops as soon as 僅輸入原文 returns false, so one
                // code-3 message starts a 50 ms loop.
                if (KeyboardView.僅輸入原文(this.keyboard))
                    sendMessageDelayed(Message.obtain(this, 3), 50L);

                break;

            case 4:
                // obj must hold a MotionEvent for code 4, or the cast throws ClassCastException.
                KeyboardView.難經本義(this.keyboard, (MotionEvent) msg.obj);
        }
    }
}
