package app.core;

/**
 * A settings fragment that shows one tab; FragmentTypeFilter matches it by its tab.
 */
public interface TabFragment extends SettingFragment {
    SettingTab getTabKey();
}
