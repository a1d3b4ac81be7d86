package app.core;

import android.content.Intent;

/**
 * Told the result of the system screen LookupActivity opened (request code 103: uninstall).
 */
public interface LookupListener {
    void onResult(int requestCode, int resultCode, Intent data);
}
