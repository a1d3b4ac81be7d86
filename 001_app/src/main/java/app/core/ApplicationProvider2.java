/*
 * Supplies the Android Application object to whichever code needs it.
 */
package app.core;

import android.app.Application;

public interface ApplicationProvider2 {
    Application getApplication();
}
