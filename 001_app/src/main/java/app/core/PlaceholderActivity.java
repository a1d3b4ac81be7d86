package app.core;

import android.app.Activity;
import android.os.Bundle;

import common.BaseActivity;

/**
 * Finishes as soon as it is created, so it never shows any content.
 */
public class PlaceholderActivity extends BaseActivity {
    public static Activity currentActivity = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    @Override
    protected int getThemeResource() {
        return 0;
    }
}
