package app.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

/**
 * Base of the lock screens: shown over the keyguard, with the screen kept on; Back leaves the
 * screen only where isDismissEnabled allows it. getContentFlags adds window flags of its own.
 */
public abstract class LockBaseActivity extends Activity {
    public abstract boolean isDismissEnabled();

    protected int getContentFlags() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | getContentFlags());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !isDismissEnabled()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
