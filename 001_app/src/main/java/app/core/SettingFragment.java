package app.core;

/**
 * A fragment a FragmentBuilder shows in the settings screen; callers use no member of it.
 */
public interface SettingFragment {
}
