/*
 * Sets up a title-less dithered window, picks an options menu from its menu state, opens the help
 * screen for its getMenuResId value, and ties the screen-lock timer to pause and resume. onCreate
 * sets the menu state to 1, so getMenuResource returns kms_menu unless that state later changes.
 * onCreateOptionsMenu inflates the chosen menu only when getMenuResId is also nonzero.
 */
package app.core;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.evvania.R;
import com.evvania.gui.KMSHelpActivity;
import com.evvania.kmsshared.KMSLog;

public abstract class MenuActivity extends CloseFlagActivity implements ReadyCheck {
        private int menuState = 0;

        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
                menuState = 1;
                super.onCreate(savedInstanceState);
        }

        /**
         * Must run before content is added, because requestFeature is allowed only before
         * setContentView. Passing 0 for backgroundView skips the dither step.
         */
        public void setupWindow(int viewToSet, int backgroundView)
        {
                Window window = getWindow();
                window.requestFeature(Window.FEATURE_NO_TITLE);
                window.setFormat(PixelFormat.RGBA_8888);
                window.addFlags(WindowManager.LayoutParams.FLAG_DITHER);
                setContentView(viewToSet);
                if (backgroundView != 0)
                        findViewById(backgroundView).getBackground().setDither(true);
                if (getMenuResource() == 0 || getMenuResource() == R.menu.kms_menu || getMenuResId() == 0)
                        getWindow().clearFlags(134217728);
        }

    @Override
    public void onPause()
    {
        // Releases the timer only when isReady, which returns true here but can be overridden.
        if (isReady())
                ScreenLockTimer.release();
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        KMSLog.log(decodeString(0, 29, 2).intern());
            // The timer is handled before super.onResume, between two log entries.
            ScreenLockTimer.handleState(this);
            super.onResume();
            KMSLog.log(decodeString(0, 14, 3).intern());
    }

    protected abstract int getMenuResId();

    @Override
    public boolean isReady()
    {
            return true;
    }

        public int getMenuResource()
        {
                switch (menuState) {
                case 1:         return R.menu.kms_menu;
                case 2:         return R.menu.kms_menu_block;
                case 3:         return R.menu.kms_menu_recover;
                }
                return 0;
        }

        @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
            int id = getMenuResource();
            if (getMenuResId() != 0 && id != 0)
                    getMenuInflater().inflate(id, menu);
            // Reports a menu whenever the menu id is nonzero, even when nothing was inflated
            // because getMenuResId is 0.
            return id != 0;
    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	switch (item.getItemId()) {
        	case R.id.itemHelp:
                Intent intent = new Intent(this, KMSHelpActivity.class);
                // The help screen receives this activity's getMenuResId value under a key built by
                // decodeString.
                intent.putExtra(decodeString(1, 0, 0).intern(), getMenuResId());
                startActivity(intent);
                return true;
    	}
		return false;
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
            return super.onCreateDialog(id);
    }

    private static int magicSeed = 75 + 8;
    private static final byte[] keyBytes = new byte[]{
            113, -36, 43, 49, -1, -28, 19, 14, 2, -8,
            -8, -61, 1, -9, 69, 9, 6, -15, 13, -1,
            -28, 19, 14, 2, -8, -8, -61, 1, -9, 69,
            19, -15, 11, 12, -2, -63, 61, 2, 6, -69,
            57, 14, -12, -59, 58, -3, 7, 4, -7, -5
    };

    /**
     * Builds a string of 18 - arg3 bytes: the first byte is 111 - 12*arg1, and each later byte
     * adds the next keyBytes entry, starting at index 33 - arg2. For example, decodeString(0, 29,
     * 2) yields 16 bytes by reading keyBytes[4] through keyBytes[18].
     */
    private static String decodeString(int arg1, int arg2, int arg3) {
        byte[] inputData = keyBytes;
        int outerIdx = 32 - arg2;
        int lastByte = 111 - (arg1 * 12);
        int index = 0;
        byte[] result = new byte[18 - arg3];
        int limit = result.length - 1;
        if (inputData == null) {
            lastByte = outerIdx + limit;
        }
        for (;;) {
            result[index] = (byte) lastByte;
            if (index == limit)
                return new String(result, 0);
            index++;
            lastByte += inputData[++outerIdx];
        }
    }
}
