package o;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the fragment screens of the settings and web-filter parts.
 */
public class KtsBaseActivity extends FragmentActivity {
}
