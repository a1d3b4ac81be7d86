/*
 * Contract for the two browser setup pages that BrowserHost binds and notifies.
 */
package app.core;

import android.view.View;

public interface BrowserPageContract {
    void bindView(View view);
    void setActive(boolean active);
}
