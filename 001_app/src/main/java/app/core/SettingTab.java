/*
 * A settings tab that can be parceled and exposes its fragment builder, icon and name resources,
 * string id and visibility.
 */
package app.core;

import android.os.Parcelable;

public interface SettingTab extends Parcelable {
    FragmentBuilder<?> getFragmentBuilder();

    int getIconResId();

    String getId();

    int getNameResId();

    boolean isVisible();
}
