package common;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the program's classic screens. A subclass may give its own theme; 0 keeps the theme
 * the manifest gives the activity.
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int themeResId = getThemeResource();
        // The theme must be set before the window is created in super.onCreate.
        if (themeResId != 0) {
            setTheme(themeResId);
        }
        super.onCreate(savedInstanceState);
    }

    protected int getThemeResource() {
        return 0;
    }
}
