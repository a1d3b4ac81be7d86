package app.core;

import android.support.v7.app.AppCompatActivity;

/**
 * An activity with an action bar that hosts the newer screens' fragments and controllers
 * ({@link ActivityBase}); its fragments live in the support fragment manager.
 */
public class HostActivity extends AppCompatActivity {
}
