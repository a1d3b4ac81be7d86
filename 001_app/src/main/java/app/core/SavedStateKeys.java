package app.core;

/**
 * Key under which the support FragmentActivity saves its fragments; removed before onCreate so
 * that no fragments are restored from the bundle.
 */
final class SavedStateKeys {
    private SavedStateKeys() {
    }

    static String getStateKey() {
        return "android:support:fragments";
    }
}
